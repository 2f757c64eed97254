/*
 * Lists rules by display name and passes the matching key string to the host activity, which must
 * implement RuleListener or the tap throws ClassCastException.
 */
package com.obtenix.checkers.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.draughts.checkers.board.classic.R;

public class RulesDialog extends DialogFragment {


    public interface RuleListener {

        public void onRuleSelected(String rule);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // rule_keys must line up with rule_names item for item, because the tapped position
        // indexes straight into this array. A shorter keys array throws
        // ArrayIndexOutOfBoundsException.
        final String[] rules = getResources().getStringArray(R.array.rule_keys);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rules).setItems(R.array.rule_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {

                //callback
                String rule = rules[pos];
                ((RuleListener) getActivity()).onRuleSelected(rule);
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
