/*
 * The rating prompt is due from the third started game until an answer is stored. Accepting opens
 * the app's rating page and then stores the answer, just as declining does.
 */
package com.obtenix.checkers.ui.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtenix.checkers.util.GameUtil;
import com.obtenix.checkers.util.LinkUtil;

public class RateHelper {
    private final SharedPreferences prefs;

    public RateHelper(Context c) {
        prefs = GameUtil.prefs(c);
    }

    public boolean isDue() {
        return prefs.getInt("games_started", 0) >= 3 && !prefs.getBoolean("rate_answered", false);
    }

    public void onRateAccepted(Context c) {
        LinkUtil.rateApp(c);
        onRateDeclined(c);
    }

    public void onRateDeclined(Context c) {
        prefs.edit().putBoolean("rate_answered", true).apply();
    }
}
