/*
 * Carries GameState's end-of-game code: 1 or 2 when the human or the computer wins against the
 * computer, 3 or 4 when white or black wins between humans.
 */
package com.obtenix.checkers.event;

public class ResultEvent {
    private final int result;

    public ResultEvent(int result) { this.result = result; }

    public int getResult() { return result; }
}
