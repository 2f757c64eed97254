/*
 * Keeps one draughts game and generates and applies its moves. Move generation and board
 * application are static over a plain 64-entry array, so the computer search reuses them on
 * copies, while the instance adds turn order, the winner and undo snapshots. Moves come in through
 * check and apply, which change the shared board, pass the turn and post TurnEvent or ResultEvent
 * on the default EventBus. reset bumps a game counter, so code holding an older value can tell
 * that its result belongs to a finished game.
 */
package com.obtenix.checkers;

import android.animation.ValueAnimator;

import com.obtenix.checkers.event.ResetEvent;
import com.obtenix.checkers.event.ResultEvent;
import com.obtenix.checkers.event.TurnEvent;
import com.obtenix.checkers.move.Move;
import com.obtenix.checkers.player.ComputerPlayer;
import com.obtenix.checkers.player.Player;
import com.obtenix.checkers.settings.GameSettings;
import com.obtenix.checkers.ui.flow.MoveHistory;
import com.obtenix.checkers.util.GameUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

// The process-wide game: board (row*8+col; 1/2 white man/king, -1/-2 black), players, turn and rules.
public class GameState {
    private static GameState instance;

    private GameSettings settings;
    private final int[] board = new int[64];
    private Player white, black, current, winner;
    private volatile int game;
    private ValueAnimator animation;
    private MoveHistory history = new MoveHistory();

    public GameState(GameSettings s) {
        settings = s;
        reset();
    }

    public static GameState getInstance() { return instance; }

    public static void setInstance(GameState s) { instance = s; }

    public GameSettings getSettings() { return settings; }

    public int[] getBoard() { return board; }

    private void reset() {
        for (int i = 0; i < 64; i++) {
            // Only squares with odd row+col are used: for example i=1 (row 0, col 1) gets -1, i=40
            // (row 5, col 0) gets 1 and i=41 gets 0, so black men fill rows 0–2 and white men fill
            // rows 5–7.
            board[i] = (i / 8 + i % 8) % 2 == 0 ? 0 : i < 24 ? -1 : i >= 40 ? 1 : 0;
        }
        winner = null;
        game++;
    }

    public void start(GameSettings s, Player white, Player black) {
        settings = s;
        this.white = white;
        this.black = black;
        current = white;
        history.clear();
        reset();
    }

    /**
     * The counter is bumped before cancel, so an end listener that compares getGame, as the board
     * view's does, already sees a new game and drops its move. With current null, isPlaying stays
     * false until start.
     */
    public void clear() {
        current = null;
        reset();
        if (animation != null) animation.cancel();
    }

    public int getGame() { return game; }

    public boolean isPlaying() { return current != null && winner == null; }

    public Player getCurrentPlayer() { return current; }

    public ComputerPlayer getComputerPlayer() {
        if (white != null && white.isComputer()) return (ComputerPlayer) white;
        if (black != null && black.isComputer()) return (ComputerPlayer) black;
        return null;
    }

    public boolean isComputerTurn() { return isPlaying() && current.isComputer(); }

    public void setMoveAnimation(ValueAnimator a) { animation = a; }

    public void removeMoveAnimation(ValueAnimator a) {
        if (animation == a) animation = null;
    }

    public boolean isAnimating() { return animation != null && animation.isRunning(); }

    public void setHistory(MoveHistory h) { history = h; }

    public List<Move> getMoves() {
        // Empty when no one is to move or a winner exists, so check then marks every tap
        // INCORRECT.
        return isPlaying() ? moves(board, current.isWhite(), settings) : new ArrayList<Move>();
    }

    /**
     * The first generated move with matching ends is returned, so when two capture routes share
     * both ends the earlier one is taken. Anything else becomes a two-square INCORRECT move with
     * no captures.
     */
    public Move check(int from, int to) {
        for (Move m : getMoves()) {
            if (m.getFrom() == from && m.getTo() == to) return m;
        }
        Move m = new Move(new int[]{from, to}, new int[0]);
        m.setStatus(Move.Status.INCORRECT);
        return m;
    }

    public void apply(Move m) {
        // Only human moves are saved, taken before the move with the human to move, so one undo
        // also takes back any computer reply that followed.
        if (!current.isComputer()) history.push(board, current);
        apply(board, m);
        Player mover = current;
        current = mover == white ? black : white;
        // A side with no legal move, whether blocked or out of pieces, loses; setting winner ends
        // isPlaying.
        if (moves(board, current.isWhite(), settings).isEmpty()) {
            winner = mover;
            boolean vsComputer = getComputerPlayer() != null;
            if (!mover.isComputer()) current = mover;
            // For example, a human beating the computer posts 1 and the computer winning posts 2;
            // between two humans a white win posts 3 and a black win posts 4.
            EventBus.getDefault().post(new ResultEvent(vsComputer ? (mover.isComputer() ? 2 : 1) : mover.isWhite() ? 3 : 4));
            // the turn goes back to a human winner only for GameActivity's one-time info dialog
            if (mover.isComputer() || !GameUtil.infoEnabled) return;
        }
        EventBus.getDefault().post(new TurnEvent());
    }

    public boolean canUndo() { return isPlaying() && !history.isEmpty(); }

    /**
     * Call only when canUndo holds, because popping an empty history throws
     * IndexOutOfBoundsException.
     */
    public void undo() {
        System.arraycopy(history.popBoard(), 0, board, 0, 64);
        current = history.popPlayer();
    }

    public boolean isWinner(Player p) { return winner != null && winner == p; }

    public void confirmReset() { EventBus.getDefault().post(new ResetEvent()); }

    public void declineReset() {
    }

    /**
     * Works on any board array. Every captured square is emptied, and a man is crowned only if its
     * final square is on the far row: index < 8 for white, >= 56 for black.
     */
    public static void apply(int[] board, Move m) {
        int v = board[m.getFrom()];
        board[m.getFrom()] = 0;
        for (int c : m.getCaptured()) board[c] = 0;
        int to = m.getTo();
        board[to] = v == 1 && to < 8 ? 2 : v == -1 && to >= 56 ? -2 : v;
    }

    /**
     * Captures come from a depth-first search for each piece. Unless capture type is 3, any
     * capture makes simple moves illegal, queen priority may limit captures to kings, and types 1
     * and 2 keep only the heaviest captures.
     */
    public static List<Move> moves(int[] board, boolean white, GameSettings s) {
        boolean lng = "long".equals(s.getQueenMovesType());
        int type = s.getCaptureType();
        List<Move> caps = new ArrayList<>(), kingCaps = new ArrayList<>(), simple = new ArrayList<>();
        int[] b = board.clone();
        for (int p = 0; p < 64; p++) {
            int v = b[p];
            if (v == 0 || (v > 0) != white) continue;
            boolean king = v == 2 || v == -2;
            int n = caps.size();
            int[] path = new int[13];
            path[0] = p;
            b[p] = 0; // the moving piece leaves its square
            capture(b, p, white, king, lng, s.isCaptureBackward(), path, new int[12], 0, caps);
            b[p] = v;
            if (king) kingCaps.addAll(caps.subList(n, caps.size()));
            for (int d = 0; d < 4; d++) {
                int dr = d < 2 ? -1 : 1, dc = d % 2 == 0 ? -1 : 1;
                // Men step only forward, toward row 0 for white and row 7 for black. Kings use
                // every diagonal and, when moves are long, slide until blocked.
                if (!king && dr != (white ? -1 : 1)) continue;
                for (int r = p / 8 + dr, c = p % 8 + dc; on(r, c) && b[r * 8 + c] == 0; r += dr, c += dc) {
                    simple.add(new Move(new int[]{p, r * 8 + c}, new int[0]));
                    if (!king || !lng) break;
                }
            }
        }
        if (type == 3) {
            caps.addAll(simple);
            return caps;
        }
        if (caps.isEmpty()) return simple;
        // This filter runs before weighing, so a king capture is forced even when a man could take
        // more pieces.
        if (s.isQueenCapturePriority() && !kingCaps.isEmpty()) caps = kingCaps;
        if (type == 1 || type == 2) {
            int[] w = new int[caps.size()];
            for (int i = 0; i < w.length; i++) {
                // Captured pieces are still on b, so b[c] tells kings apart. For example, taking a
                // man and a king weighs 2 under type 1 and 3 under type 2, and every move with the
                // maximum weight stays.
                for (int c : caps.get(i).getCaptured()) w[i] += type == 2 && Math.abs(b[c]) == 2 ? 2 : 1;
            }
            int max = 0;
            for (int x : w) max = Math.max(max, x);
            List<Move> best = new ArrayList<>();
            for (int i = 0; i < w.length; i++) {
                if (w[i] == max) best.add(caps.get(i));
            }
            caps = best;
        }
        return caps;
    }

    private static boolean on(int r, int c) { return r >= 0 && r < 8 && c >= 0 && c < 8; }

    // Depth-first search of capture sequences from p after n captures; captured pieces stay on the
    // board (blocking, not capturable again) until the move ends.
    private static void capture(int[] b, int p, boolean white, boolean king, boolean lng, boolean back,
                                int[] path, int[] cap, int n, List<Move> out) {
        boolean found = false;
        for (int d = 0; d < 4; d++) {
            int dr = d < 2 ? -1 : 1, dc = d % 2 == 0 ? -1 : 1;
            // Men jump forward only unless backward capture is on; kings jump in every direction,
            // and a long king first slides across empty squares.
            if (!king && !back && dr != (white ? -1 : 1)) continue;
            int r = p / 8 + dr, c = p % 8 + dc;
            while (king && lng && on(r, c) && b[r * 8 + c] == 0) {
                r += dr;
                c += dc;
            }
            if (!on(r, c)) continue;
            int v = r * 8 + c;
            boolean enemy = b[v] != 0 && (b[v] > 0) != white;
            // A piece already jumped in this sequence still blocks, but it cannot be taken twice.
            for (int i = 0; i < n; i++) enemy &= cap[i] != v;
            if (!enemy) continue;
            cap[n] = v;
            int start = out.size();
            // Each empty square beyond the jumped piece is a landing for a long king, but only the
            // first one counts for other pieces; the search recurses from each landing with the
            // jump recorded.
            for (r += dr, c += dc; on(r, c) && b[r * 8 + c] == 0; r += dr, c += dc) {
                found = true;
                path[n + 1] = r * 8 + c;
                capture(b, r * 8 + c, white, king, lng, back, path, cap, n + 1, out);
                if (!king || !lng) break;
            }
            // a long king must land where it can capture on, if there is such a square
            boolean more = false;
            // Example: if landing A ends the sequence but landing B allows another jump, the
            // single-jump move ending on A is dropped.
            for (int i = start; i < out.size(); i++) more |= out.get(i).getCaptured().length > n + 1;
            for (int i = out.size() - 1; more && i >= start; i--) {
                if (out.get(i).getCaptured().length == n + 1) out.remove(i);
            }
        }
        // path and cap are buffers shared with sibling branches, so the finished sequence is
        // copied. Their sizes limit a sequence to 12 captures.
        if (!found && n > 0) out.add(new Move(Arrays.copyOf(path, n + 1), Arrays.copyOf(cap, n)));
    }
}
