/*
 * Checks the move generator and the board update directly on 64-square arrays, without the game
 * screen. It covers capture type, backward capture, long or short kings and king priority, and
 * that a side left without moves ends the game. Moves are rendered as one sorted string, so each
 * assertion compares the whole set of legal moves.
 */
package com.obtenix.checkers;

import com.obtenix.checkers.event.ResultEvent;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.player.Player;
import com.obtenix.checkers.settings.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    public static class Sink {
        int result;
        public void onEvent(ResultEvent e) { result = e.getResult(); }
    }

    /**
     * Only the four arguments vary; the colour and the second constructor value are fixed for
     * every case.
     */
    private static GameSettings g(boolean back, int type, String queen, boolean prio) {
        return new GameSettings("WHITE", 0, back, type, queen, prio);
    }

    // square, piece pairs
    private static int[] b(int... sp) {
        int[] b = new int[64];
        for (int i = 0; i < sp.length; i += 2) b[sp[i]] = sp[i + 1];
        return b;
    }

    // sorted "from-...-to" moves, each captured square after an x
    private static String ms(int[] b, boolean white, GameSettings s) {
        List<String> l = new ArrayList<>();
        for (Move m : GameState.moves(b, white, s)) {
            StringBuilder t = new StringBuilder();
            for (int p : m.getPath()) t.append(t.length() > 0 ? "-" : "").append(p);
            for (int c : m.getCaptured()) t.append('x').append(c);
            l.add(t.toString());
        }
        Collections.sort(l);
        return String.join(" ", l);
    }

    @Test
    public void captureTypesAndMultiCapture() {
        // man 40 takes 33 and 19 in one move, 44 takes 37 or steps to 35
        int[] b = b(40, 1, 44, 1, 33, -1, 19, -1, 37, -1);
        // Type 0 lists every capture, type 1 only the longest chain, and type 3 also allows a
        // plain step beside the captures.
        assertEquals("40-26-12x33x19 44-30x37", ms(b, true, g(false, 0, "long", false)));
        assertEquals("40-26-12x33x19", ms(b, true, g(false, 1, "long", false)));
        assertEquals("40-26-12x33x19 44-30x37 44-35", ms(b, true, g(false, 3, "long", false)));
        b[19] = 0;
        b[37] = -2;
        // With 37 a king and no chain left, type 1 keeps both single captures while type 2 keeps
        // only the one that takes the king.
        assertEquals("40-26x33 44-30x37", ms(b, true, g(false, 1, "long", false)));
        assertEquals("44-30x37", ms(b, true, g(false, 2, "long", false)));
    }

    @Test
    public void menCaptureBackwardIfAllowed() {
        int[] b = b(26, 1, 35, -1);
        // With backward capture on, each man can jump the other against its own forward direction;
        // with it off, each only steps forward.
        assertEquals("26-44x35", ms(b, true, g(true, 0, "long", false)));
        assertEquals("35-17x26", ms(b, false, g(true, 0, "long", false)));
        assertEquals("26-17 26-19", ms(b, true, g(false, 0, "long", false)));
        assertEquals("35-42 35-44", ms(b, false, g(false, 0, "long", false)));
    }

    @Test
    public void longAndShortKings() {
        GameSettings lng = g(true, 0, "long", false), shrt = g(true, 0, "short", false);
        int[] b = b(56, 2, 35, -1);
        // A long king may land on any free square beyond 35. A short king moves and captures only
        // one square away, so from 56 it only steps to 49, and from 42 it takes 35 to land on 28.
        assertEquals("56-14x35 56-21x35 56-28x35 56-7x35", ms(b, true, lng));
        assertEquals("56-49", ms(b, true, shrt));
        b[35] = 0;
        assertEquals("56-14 56-21 56-28 56-35 56-42 56-49 56-7", ms(b, true, lng));
        b = b(42, 2, 35, -1);
        assertEquals("42-28x35", ms(b, true, shrt));
        b[35] = 0;
        assertEquals("42-33 42-35 42-49 42-51", ms(b, true, shrt));
    }

    @Test
    public void kingPriority() {
        int[] b = b(56, 2, 49, -1, 46, 1, 37, -1);
        // With priority on, the king's capture is the only move. Without priority, the man's
        // capture is listed too, and under type 3 priority has no effect.
        assertEquals("56-42x49", ms(b, true, g(false, 0, "short", true)));
        assertEquals("46-28x37 56-42x49", ms(b, true, g(false, 0, "short", false)));
        assertEquals("46-28x37 46-39 56-42x49", ms(b, true, g(false, 3, "short", true)));
    }

    @Test
    public void applyRemovesCapturedAndPromotes() {
        int[] b = b(33, 1, 26, -1, 12, -1, 49, -1);
        // Each captured square is cleared and the piece moves to the path's end; white is crowned
        // on row 0 (square 5) and black on row 7 (square 56).
        GameState.apply(b, new Move(new int[]{33, 19, 5}, new int[]{26, 12}));
        GameState.apply(b, new Move(new int[]{49, 56}, new int[0]));
        assertArrayEquals(b(5, 2, 56, -2), b);
    }

    @Test
    public void sideWithoutMovesLoses() {
        GameSettings s = g(false, 0, "short", false);
        GameState st = new GameState(s);
        st.start(s, new Player(Player.Color.WHITE, "w"), new Player(Player.Color.BLACK, "b"));
        // after 40-33 black 1 is hemmed in by 8, 10, 19
        System.arraycopy(b(1, -1, 8, 1, 10, 1, 19, 1, 40, 1), 0, st.getBoard(), 0, 64);
        // The sink is registered before apply and removed after it, so it records the result event
        // posted during the move; this blocked position must give 3.
        Sink sink = new Sink();
        EventBus.getDefault().register(sink);
        st.apply(st.check(40, 33));
        EventBus.getDefault().unregister(sink);
        assertEquals(3, sink.result);
    }
}
