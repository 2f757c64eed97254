/*
 * A side of the game with a color and a display name. The String constructor throws
 * IllegalArgumentException unless given exactly "WHITE" or "BLACK"; isComputer is false here and
 * overridden by ComputerPlayer.
 */
package com.obtenix.checkers.player;

public class Player {
    public enum Color { WHITE, BLACK }

    private final Color color;
    private final String name;

    public Player(Color c, String name) {
        this.color = c;
        this.name = name;
    }

    public Player(String type, String name) {
        this(Color.valueOf(type), name);
    }

    public Color getColor() { return color; }

    public boolean isWhite() { return color == Color.WHITE; }

    public String getName() { return name; }

    public boolean isComputer() { return false; }
}
