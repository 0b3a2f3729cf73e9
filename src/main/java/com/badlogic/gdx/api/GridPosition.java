/*
 * Mutable column and row pair; the no-argument constructor leaves both at 0.
 */
package com.badlogic.gdx.api;

public class GridPosition {
    public int column, row;

    public GridPosition() {
    }

    public GridPosition(int col, int row) {
        this.column = col;
        this.row = row;
    }
}
