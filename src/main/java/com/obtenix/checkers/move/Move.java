/*
 * A move is the list of squares the piece passes through, from path[0] to the last entry, plus the
 * squares it captures. Its status stays CORRECT unless it is set otherwise, as GameState.check
 * does for unmatched taps.
 */
package com.obtenix.checkers.move;

public class Move {
    public enum Status { CORRECT, INCORRECT }

    private final int[] path;
    private final int[] captured;
    private Status status = Status.CORRECT;

    public Move(int[] path, int[] captured) {
        this.path = path;
        this.captured = captured;
    }

    public int[] getPath() { return path; }

    public int[] getCaptured() { return captured; }

    public int getFrom() { return path[0]; }

    public int getTo() { return path[path.length - 1]; }

    public Status getStatus() { return status; }

    public void setStatus(Status s) { status = s; }
}
