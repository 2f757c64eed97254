/*
 * Runs the computer's search on a background thread and delivers the move found as a MoveEvent.
 * The result comes back through a main-looper Handler. It is dropped if the game counter changed;
 * otherwise it is held in pending until the fragment is resumed.
 */
package com.obtenix.checkers.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obtenix.checkers.GameState;
import com.obtenix.checkers.event.MoveEvent;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.player.Player;
import com.obtenix.checkers.settings.GameSettings;

import de.greenrobot.event.EventBus;

public class GameFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MoveEvent pending;
    private int game;

    public static GameFragment find(FragmentManager fm) {
        return (GameFragment) fm.findFragmentByTag(GameFragment.class.getSimpleName());
    }

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across activity recreation, so a finished search still reaches this fragment
        // and its pending field.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        post();
    }

    public void startGame(GameSettings settings, Player white, Player black) {
        GameState.getInstance().start(settings, white, black);
    }

    public void requestComputerMove() {
        final GameState s = GameState.getInstance();
        final int g = game = s.getGame();
        // Copied because GameState's board is the live array that apply changes on the main thread
        // while the search runs.
        final int[] board = s.getBoard().clone();
        new Thread(() -> {
            Move m = s.getComputerPlayer().findMove(board, s.getSettings());
            handler.post(() -> {
                if (s.getGame() == g) {
                    pending = new MoveEvent(m);
                    post();
                }
            });
        }).start();
    }

    // EventBus subscribers unregister while paused, so a result is held until onResume
    private void post() {
        if (pending != null && isResumed()) {
            // Checked again because a new game may have started while the result was held; pending
            // is cleared either way.
            if (GameState.getInstance().getGame() == game) {
                EventBus.getDefault().post(pending);
            }
            pending = null;
        }
    }

    public void clearBoard() {
        GameState.getInstance().clear();
    }
}
