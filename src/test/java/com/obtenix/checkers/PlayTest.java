/*
 * Plays games through the game screen with Play's helpers and checks the board, subtitle and
 * dialogs that follow. It covers the computer's reply at each level, two-player turns, undo,
 * abandoning a game while the computer thinks, losing, winning, the help marks and the start
 * sound. Board state is read straight from the shared game state, with squares numbered row * 8 +
 * column. Native graphics mode lets rendered pixels be compared.
 */
package com.obtenix.checkers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.ui.GameActivity;
import com.obtenix.checkers.ui.SettingsActivity;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    @Test
    public void computerRepliesAtEachLevel() throws Exception {
        for (int item = 0; item < 4; item++) {
            GameActivity activity = Play.newGame(item);
            Play.tap(activity, 40, 33);
            int[] b = board();
            assertEquals(1, b[33]);
            int blackAtStart = 0;
            // Black starts with 12 men on squares 0 to 23, so a count of 11 shows that the
            // computer's reply moved one of them forward.
            for (int i = 0; i < 24; i++) blackAtStart += b[i] < 0 ? 1 : 0;
            assertEquals(11, blackAtStart);
            assertEquals("Your turn", Play.subtitle(activity));
        }
    }

    @Test
    public void twoPlayersTakeTurnsUntilNewGame() throws Exception {
        GameActivity activity = Play.newGame(4);
        assertEquals("White's turn", Play.subtitle(activity));
        Play.tap(activity, 40, 33);
        assertEquals("Black's turn", Play.subtitle(activity));
        Play.tap(activity, 17, 24);
        assertEquals(-1, board()[24]);
        assertEquals("White's turn", Play.subtitle(activity));
        shadowOf(activity).clickMenuItem(R.id.action_new_game);
        assertFalse(GameState.getInstance().isPlaying());
        assertNotNull(Play.find(activity, NewGameDialog.class));
    }

    @Test
    public void undoTakesBackTheMoveAndTheReplyThenResets() throws Exception {
        GameActivity activity = Play.newGame(3);
        int[] start = board().clone();
        Play.tap(activity, 40, 33);
        // One undo restores the start position exactly, so it reverts the computer's reply as well
        // as white's move.
        shadowOf(activity).clickMenuItem(R.id.action_undo);
        assertArrayEquals(start, board());
        assertTrue(GameState.getInstance().isPlaying());
        // With nothing left to undo, undo ends the game and brings back the new-game dialog.
        shadowOf(activity).clickMenuItem(R.id.action_undo);
        assertFalse(GameState.getInstance().isPlaying());
        assertNotNull(Play.find(activity, NewGameDialog.class));
    }

    @Test
    public void openingTheDrawerWhileTheComputerThinksResets() throws Exception {
        GameActivity activity = Play.newGame(0);
        // Level 0 is expert. touch does not settle, so the reply is still pending when the drawer
        // opens.
        Play.touch(activity, 40, 33);
        // one task at a time, so that the computer's reply is not run before the drawer opens
        View progress = activity.findViewById(R.id.progress_bar);
        for (int i = 0; i < 1000 && progress.getVisibility() != View.VISIBLE; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Computer is thinking", Play.subtitle(activity));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // After a real-time wait and a full idle, the game must be stopped and the board reset,
        // with white's man gone from 33.
        Thread.sleep(1000);
        Play.idle();
        assertFalse(GameState.getInstance().isPlaying());
        assertEquals(0, board()[33]);
        assertNotNull(Play.find(activity, NewGameDialog.class));
    }

    @Test
    public void lossShowsTheResultAndATapOffersANewGame() throws Exception {
        GameActivity activity = Play.newGame(3);
        // White on 42 steps to 35, where black on 26 jumps it and lands on 44, leaving white with
        // nothing.
        Play.position(42, 1, 26, -1);
        Play.tap(activity, 42, 35);
        assertEquals(-1, board()[44]);
        assertEquals("You lost", Play.subtitle(activity));
        // A tap after the loss asks for confirmation. The negative button keeps the final position
        // and offers nothing. The positive one sets up a fresh board, with white back on 40, and
        // shows the new-game dialog.
        Play.touch(activity, 0);
        Play.press(activity, GameActivity.ConfirmActionDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, board()[44]);
        assertNull(Play.find(activity, NewGameDialog.class));
        Play.touch(activity, 0);
        Play.press(activity, GameActivity.ConfirmActionDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, board()[40]);
        assertNotNull(Play.find(activity, NewGameDialog.class));
    }

    @Test
    public void firstWinShowsInfoOnceThenTheNextDialogComesASecondAfterAWin() throws Exception {
        GameActivity activity = Play.newGame(3);
        // Black on 33 is beside 42, so the step to 35 is refused and 42 stays occupied; 42 then
        // jumps 33 to 24 and wins.
        Play.position(42, 1, 33, -1);
        Play.tap(activity, 42, 35);
        assertEquals(1, board()[42]);
        Play.tap(activity, 42, 24);
        assertEquals(1, board()[24]);
        // The first win brings an info dialog whose negative button opens the settings screen.
        Play.press(activity, GameActivity.InfoDialogFragment.class, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_new_game);
        Play.choose(activity, NewGameDialog.class, 3);
        Play.position(42, 1, 33, -1);
        Play.tap(activity, 42, 24);
        assertEquals("You won!", Play.subtitle(activity));
        assertNull(Play.find(activity, GameActivity.InfoDialogFragment.class));
        assertNull(Play.find(activity, NewGameDialog.class));
        // A later win shows neither the info dialog nor, at once, the new-game dialog; the
        // new-game dialog appears only after a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(Play.find(activity, NewGameDialog.class));
    }

    @Test
    public void helpMarksTheMovablePieces() throws Exception {
        GameActivity activity = Play.newGame(4);
        // At the start, the man on 56 cannot move and the one on 40 can. With help on, their
        // corners differ; with help off, they match.
        assertNotEquals(pixel(activity, 56), pixel(activity, 40));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("help", false).commit();
        activity = Play.newGame(4);
        assertEquals(pixel(activity, 56), pixel(activity, 40));
    }

    @Test
    public void theNewGameSoundPlaysOnlyWhenSoundIsOn() throws Exception {
        Play.open(false);
        int played = ShadowToneGenerator.getPlayedTones().size();
        // Opening with sound on plays at least one tone; after sound is switched off, a second
        // open adds none.
        assertTrue(played > 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound", false).commit();
        Play.open(false);
        assertEquals(played, ShadowToneGenerator.getPlayedTones().size());
    }

    private static int[] board() {
        return GameState.getInstance().getBoard();
    }

    /** The colour of a square's corner, beside its piece. */
    private static int pixel(GameActivity activity, int sq) {
        View board = activity.findViewById(R.id.draughtsBoard);
        int w = board.getWidth(), h = board.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        float c = Math.min(w, h) / 8f;
        // Samples 2 pixels in from the square's top-left corner, with the cells centred as in
        // Play.touch.
        return bitmap.getPixel((int) ((w - 8 * c) / 2 + sq % 8 * c + 2), (int) ((h - 8 * c) / 2 + sq / 8 * c + 2));
    }
}
