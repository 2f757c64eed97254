/*
 * Asks the user to rate the app with two buttons: accepting calls RateHelper.onRateAccepted and
 * choosing later calls onRateDeclined. Either button then dismisses the fragment.
 */
package com.obtenix.checkers.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.ui.rate.RateHelper;

public class RateAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Declared final so both click listeners can capture it. A new helper is built on every
        // onCreateDialog call, including after recreation.
        final RateHelper helper = new RateHelper(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rate)
                .setMessage(R.string.rate_summary)
                .setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        helper.onRateAccepted(getContext());
                        // The fragment's dismiss() removes the DialogFragment as well as closing
                        // its dialog.
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        helper.onRateDeclined(getContext());
                        dismiss();
                    }
                });

        return builder.create();
    }
}
