/*
 * Picks the computer's move with a negamax alpha-beta search over copied boards, reusing
 * GameState's static move generation and apply. findMove scores each root move by searching the
 * replies to a depth set by level.
 */
package com.obtenix.checkers.player;

import com.obtenix.checkers.GameState;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.settings.GameSettings;

import java.util.List;

public class ComputerPlayer extends Player {
    /**
     * Indexed by level-1, so level 1 looks one ply ahead and level 4 looks six.
     */
    private static final int[] DEPTH = {1, 2, 4, 6};
    private static final int INF = 1000000;
    private final int level;

    public ComputerPlayer(Color c, String name, int level) {
        super(c, name);
        this.level = level;
    }

    @Override
    public boolean isComputer() { return true; }

    public int getLevel() { return level; }

    public boolean needsMove() {
        GameState s = GameState.getInstance();
        return s != null && s.isPlaying() && s.getCurrentPlayer() == this;
    }

    public Move findMove(int[] board, GameSettings s) {
        Move best = null;
        int alpha = -INF;
        for (Move m : GameState.moves(board, isWhite(), s)) {
            int[] b = board.clone();
            GameState.apply(b, m);
            int v = -search(b, !isWhite(), DEPTH[level - 1] - 1, -INF, -alpha, s);
            // Later moves must beat the best strictly, so ties keep the earlier move; null means
            // no legal move.
            if (best == null || v > alpha) {
                best = m;
                alpha = v;
            }
        }
        return best;
    }

    // Negamax alpha-beta, score for the side to move; pending captures are searched a few plies on.
    private static int search(int[] b, boolean white, int depth, int alpha, int beta, GameSettings s) {
        List<Move> moves = GameState.moves(b, white, s);
        // The side to move has lost. Subtracting depth rates quicker losses lower, for example
        // -100003 with 3 plies left against -100000 at the horizon, so faster wins are preferred.
        if (moves.isEmpty()) return -100000 - depth;
        // At the horizon, the search goes on while captures are pending, down to depth -6. Since
        // captures are mandatory, the first move shows whether any exist.
        if (depth <= 0 && (depth < -6 || moves.get(0).getCaptured().length == 0 || s.getCaptureType() == 3)) {
            int e = 0;
            for (int i = 0; i < 64; i++) {
                int v = b[i];
                // Scored from white's side: a white man is worth 107 minus its row (101 on row 6),
                // a black man -100 minus its row, and a king ±300.
                e += v == 1 ? 107 - i / 8 : v == -1 ? -100 - i / 8 : v * 150;
            }
            return white ? e : -e;
        }
        for (Move m : moves) {
            int[] c = b.clone();
            GameState.apply(c, m);
            int v = -search(c, !white, depth - 1, -beta, -alpha, s);
            if (v > alpha) {
                alpha = v;
                if (alpha >= beta) break;
            }
        }
        return alpha;
    }
}
