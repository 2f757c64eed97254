/*
 * Preference helpers. saveSettings writes the keys and string forms that
 * SettingsProvider.getSettings reads back, games_started feeds RateHelper, and whether rules_type
 * exists tells MoveController if rules were ever chosen.
 */
package com.obtenix.checkers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obtenix.checkers.settings.GameSettings;
import com.obtenix.checkers.settings.SettingsProvider;

public class GameUtil {
    /**
     * Static and process-wide; it stays true until the info is marked seen, and GameState.apply
     * checks it when a human wins.
     */
    public static boolean infoEnabled = true;

    public static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static void refreshSettings(Context c) {
        SharedPreferences p = prefs(c);
        PrefUtil.setPlayerType(p.getString("player_type", "WHITE"));
        // The sound and help flags are handed to PrefUtil as "true" or "false" strings.
        PrefUtil.setSoundEnabled(String.valueOf(p.getBoolean("sound", true)));
        PrefUtil.setHelpEnabled(String.valueOf(p.getBoolean("help", true)));
        infoEnabled = !p.getBoolean("info_seen", false);
    }

    public static void setInfoSeen(Context c) {
        infoEnabled = false;
        prefs(c).edit().putBoolean("info_seen", true).apply();
    }

    public static void saveSettings(Context c, GameSettings s) {
        // The rules index is stored as its name, so getSettings can map it back with indexOf.
        prefs(c).edit().putString("rules_type", SettingsProvider.RULES[s.getRulesType()])
                .putBoolean("capture_backward", s.isCaptureBackward())
                .putString("capture_type", String.valueOf(s.getCaptureType()))
                .putString("queen_moves_type", s.getQueenMovesType())
                .putBoolean("queen_capture_priority", s.isQueenCapturePriority())
                .putString("player_type", s.getPlayerType()).apply();
    }

    public static void onGameStarted(Context c) {
        SharedPreferences p = prefs(c);
        p.edit().putInt("games_started", p.getInt("games_started", 0) + 1).apply();
    }

    public static boolean hasRules(Context c) {
        return prefs(c).contains("rules_type");
    }
}
