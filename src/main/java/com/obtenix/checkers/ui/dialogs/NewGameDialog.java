/*
 * Shows a titled list of new-game choices and reports the tapped index to the host activity, then
 * dismisses the dialog. The host must implement NewGameListener, or the tap throws
 * ClassCastException.
 */
package com.obtenix.checkers.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.draughts.checkers.board.classic.R;

public class NewGameDialog extends DialogFragment {

    public interface NewGameListener {

        /**
         * pos is the zero-based index of the tapped item in the new_game_list array.
         */
        public void onItemSelected(int pos);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_game).setItems(R.array.new_game_list,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                //callback
                ((NewGameListener) getActivity()).
                        onItemSelected(pos);
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
