/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a point in
 * page coordinates.
 */
package com.teamdev.jxbrowser.ui;

public final class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }
}
