/*
 * Forwards dialog fragments to the GameActivity it wraps, which shows them.
 */
package com.obtenix.checkers.ui.flow;

import android.support.v4.app.DialogFragment;

import com.obtenix.checkers.ui.GameActivity;

public class ActivityNavigator {
    private final GameActivity activity;

    public ActivityNavigator(GameActivity activity) {
        this.activity = activity;
    }

    public void show(DialogFragment dialog) {
        activity.showDialogFragment(dialog);
    }
}
