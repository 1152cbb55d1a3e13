package com.velletix.internal;

/**
 * A pattern cell (column, row), or a pixel centre.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
