/*
 * Builds GameSettings either from saved preferences or from a named rule preset.
 */
package com.obtenix.checkers.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtenix.checkers.util.GameUtil;
import com.obtenix.checkers.util.PrefUtil;

import java.util.Arrays;

public class SettingsProvider {
    public static final String[] RULES = {"russian", "brazilian", "english", "czech"};

    public static GameSettings getSettings(Context c) {
        SharedPreferences p = GameUtil.prefs(c);
        // An unknown rules name maps to index 0. capture_type is stored as a string and parsed, so
        // non-numeric text throws NumberFormatException.
        return new GameSettings(p.getString("player_type", "WHITE"),
                Math.max(0, Arrays.asList(RULES).indexOf(p.getString("rules_type", RULES[0]))),
                p.getBoolean("capture_backward", true),
                Integer.parseInt(p.getString("capture_type", "0")),
                p.getString("queen_moves_type", "long"),
                p.getBoolean("queen_capture_priority", false));
    }

    // Unknown keys fall back to russian.
    public static GameSettings fromRules(String key) {
        int i = Math.max(0, Arrays.asList(RULES).indexOf(key));
        // For example, "brazilian" (1) gives backward capture, capture type 1 and long kings,
        // while "english" (2) gives no backward capture, type 0 and short kings; only "czech" sets
        // queen priority.
        return new GameSettings(PrefUtil.getPlayerType(), i, i < 2, i == 1 ? 1 : 0,
                i == 2 ? "short" : "long", i == 3);
    }
}
