package com.obtenix.checkers;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.draughts.checkers.board.classic.R;
import com.obtenix.checkers.ui.GameActivity;
import com.obtenix.checkers.ui.dialogs.NewGameDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** Drives the game screen as a user would: dialogs, the board, waiting for the computer. */
public final class Play {

    /** A fresh process: no game, no event subscribers; unless firstStart, the rule
     * set saved and the rating prompt answered. */
    public static GameActivity open(boolean firstStart) throws Exception {
        newProcess();
        if (!firstStart) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("rules_type", "russian").putBoolean("rate_answered", true).commit();
        }
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    public static void newProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        GameState.setInstance(null);
    }

    /** Opens the screen and picks a new-game item: 0 expert, 1 hard, 2 medium, 3 easy, 4 two players. */
    public static GameActivity newGame(int item) throws Exception {
        GameActivity activity = open(false);
        choose(activity, NewGameDialog.class, item);
        settle();
        return activity;
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isRemoving()) return type.cast(f);
        }
        return null;
    }

    public static AlertDialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        return (AlertDialog) find(activity, type).getDialog();
    }

    public static void choose(FragmentActivity activity, Class<? extends DialogFragment> type, int item) {
        AlertDialog d = dialog(activity, type);
        d.getListView().performItemClick(null, item, item);
        idle();
    }

    public static void press(FragmentActivity activity, Class<? extends DialogFragment> type, int button) {
        dialog(activity, type).getButton(button).performClick();
        idle();
    }

    /** Taps squares (row * 8 + col) of the board, then lets the move and the computer's reply run. */
    public static void tap(GameActivity activity, int... squares) {
        touch(activity, squares);
        settle();
    }

    public static void touch(GameActivity activity, int... squares) {
        View board = activity.findViewById(R.id.draughtsBoard);
        float c = Math.min(board.getWidth(), board.getHeight()) / 8f;
        for (int sq : squares) {
            float x = (board.getWidth() - 8 * c) / 2 + (sq % 8 + .5f) * c;
            float y = (board.getHeight() - 8 * c) / 2 + (sq / 8 + .5f) * c;
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Replaces the board of the game in progress: pairs of square and piece (1 white, -1 black, 2/-2 kings). */
    public static void position(int... pieces) {
        int[] board = GameState.getInstance().getBoard();
        java.util.Arrays.fill(board, 0);
        for (int i = 0; i < pieces.length; i += 2) board[pieces[i]] = pieces[i + 1];
    }

    /** Runs the main thread until no move is animating and the computer is not thinking. */
    public static void settle() {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            GameState s = GameState.getInstance();
            if (!s.isComputerTurn() && !s.isAnimating()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the computer did not move");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CharSequence subtitle(GameActivity activity) {
        return activity.getSupportActionBar().getSubtitle();
    }
}
