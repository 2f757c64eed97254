/*
 * Opens URIs with an ACTION_VIEW intent: the rating link is built from the app's package name, and
 * the others come from string resources. When no installed app can handle the URI, the call
 * returns without opening anything.
 */
package com.obtenix.checkers.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draughts.checkers.board.classic.R;

public class LinkUtil {
    public static void rateApp(Context c) {
        open(c, "market://details?id=" + c.getPackageName());
    }

    public static void openFacebook(Context c) {
        open(c, c.getString(R.string.facebook_url));
    }

    public static void openSudoku(Context c) {
        open(c, c.getString(R.string.sudoku_url));
    }

    public static void openPuzzle(Context c) {
        open(c, c.getString(R.string.puzzle_url));
    }

    private static void open(Context c, String uri) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // nothing installed can open it
        }
    }
}
