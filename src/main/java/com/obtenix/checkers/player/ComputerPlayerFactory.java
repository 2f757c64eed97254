/*
 * Builds the computer opponent in the color opposite the user's. An unknown opponent key gives
 * indexOf -1 and so level 1; "computer_hard", for example, gives level 3.
 */
package com.obtenix.checkers.player;

import android.content.Context;

import com.draughts.checkers.board.classic.R;

import java.util.Arrays;

public class ComputerPlayerFactory {
    private static final String[] LEVELS = {"computer_easy", "computer_medium", "computer_hard", "computer_expert"};

    public static ComputerPlayer create(Context c, String opponent, Player.Color userColor) {
        int level = Math.max(1, Arrays.asList(LEVELS).indexOf(opponent) + 1);
        Player.Color color = userColor == Player.Color.WHITE ? Player.Color.BLACK : Player.Color.WHITE;
        return new ComputerPlayer(color, c.getString(R.string.computer), level);
    }
}
