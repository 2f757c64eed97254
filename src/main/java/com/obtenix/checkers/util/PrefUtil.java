/*
 * Holds the player colour and the sound and help switches in static fields shared by the whole
 * process. The sound and help setters parse text, so any value but "true" in any case, null
 * included, turns the switch off.
 */
package com.obtenix.checkers.util;

public class PrefUtil {
    private static String playerType = "WHITE";
    private static boolean sound = true;
    private static boolean help = true;

    public static void setPlayerType(String value) {
        playerType = value;
    }

    public static void setSoundEnabled(String value) {
        sound = Boolean.parseBoolean(value);
    }

    public static void setHelpEnabled(String value) {
        help = Boolean.parseBoolean(value);
    }

    public static String getPlayerType() {
        return playerType;
    }

    public static boolean isSoundEnabled() {
        return sound;
    }

    public static boolean isHelpEnabled() {
        return help;
    }
}
