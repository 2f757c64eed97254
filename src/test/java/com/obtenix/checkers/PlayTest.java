package com.obtenix.checkers;

import com.obtenix.checkers.ui.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void computerRepliesAtEachLevel() throws Exception {
        for (int item = 0; item < 4; item++) {
            GameActivity activity = Play.newGame(item);
            assertEquals("Your turn", Play.subtitle(activity));
            Play.tap(activity, 40, 33);
            int[] b = GameState.getInstance().getBoard();
            assertEquals(1, b[33]);
            assertEquals(0, b[40]);
            assertEquals("Your turn", Play.subtitle(activity));
            int black = 0;
            for (int v : b) black += v < 0 ? 1 : 0;
            assertEquals(12, black);
        }
    }
}
