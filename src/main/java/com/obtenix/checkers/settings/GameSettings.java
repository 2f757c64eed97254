/*
 * Immutable rule set read by move generation. captureType 3 lets captures be skipped, while 1 and
 * 2 force the largest capture, with type 2 counting kings double. queenMovesType "long" lets kings
 * slide, captureBackward lets men jump backward, and queenCapturePriority forces king captures.
 */
package com.obtenix.checkers.settings;

public class GameSettings {
    private final String playerType;
    private final int rulesType;
    private final int captureType;
    private final String queenMovesType;
    private final boolean captureBackward;
    private final boolean queenCapturePriority;

    public GameSettings(String playerType, int rulesType, boolean captureBackward, int captureType,
                        String queenMovesType, boolean queenCapturePriority) {
        this.playerType = playerType;
        this.rulesType = rulesType;
        this.captureBackward = captureBackward;
        this.captureType = captureType;
        this.queenMovesType = queenMovesType;
        this.queenCapturePriority = queenCapturePriority;
    }

    public String getPlayerType() { return playerType; }
    public int getRulesType() { return rulesType; }
    public int getCaptureType() { return captureType; }
    public String getQueenMovesType() { return queenMovesType; }
    public boolean isCaptureBackward() { return captureBackward; }
    public boolean isQueenCapturePriority() { return queenCapturePriority; }

    /**
     * Compares only the movement rules, so playerType, rulesType and queen priority may differ; a
     * null queenMovesType here throws NullPointerException.
     */
    public boolean isSameRules(GameSettings o) {
        return captureBackward == o.captureBackward && captureType == o.captureType
                && queenMovesType.equals(o.queenMovesType);
    }
}
