/*
 * Event carrying one Move, posted from board taps and by GameFragment for the computer.
 */
package com.obtenix.checkers.event;

import com.obtenix.checkers.move.Move;

public class MoveEvent {
    private final Move move;

    public MoveEvent(Move move) { this.move = move; }

    public Move getMove() { return move; }
}
