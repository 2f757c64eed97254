/*
 * Undo stack of board copies and players, filled by GameState.apply and emptied by start and by
 * MoveController.restart.
 */
package com.obtenix.checkers.ui.flow;

import com.obtenix.checkers.player.Player;

import java.util.ArrayList;
import java.util.List;

// Snapshots (board, player to move) taken before each human move, for undo.
public class MoveHistory {
    /**
     * Parallel stacks holding one board and one player per push, so popBoard and popPlayer must be
     * called together; popping an empty stack throws.
     */
    private final List<int[]> boards = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();

    public MoveHistory() {
    }

    public void push(int[] board, Player toMove) {
        // Cloned so that later moves on the live board leave the snapshot intact.
        boards.add(board.clone());
        players.add(toMove);
    }

    public boolean isEmpty() { return boards.isEmpty(); }

    public void clear() {
        boards.clear();
        players.clear();
    }

    public int[] popBoard() { return boards.remove(boards.size() - 1); }

    public Player popPlayer() { return players.remove(players.size() - 1); }
}
