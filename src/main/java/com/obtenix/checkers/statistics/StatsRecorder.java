/*
 * Counts results per computer level in preferences under keys like "stats_1_3" (result 1, level
 * 3), which StatisticsActivity reads back.
 */
package com.obtenix.checkers.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtenix.checkers.util.GameUtil;

public class StatsRecorder {
    static String key(int result, int level) {
        return "stats_" + result + "_" + level;
    }

    public void record(Context c, int result, int level) {
        SharedPreferences p = GameUtil.prefs(c);
        String k = key(result, level);
        p.edit().putInt(k, p.getInt(k, 0) + 1).apply();
    }
}
