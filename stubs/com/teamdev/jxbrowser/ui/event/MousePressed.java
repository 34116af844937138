/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a mouse press
 * in the page.
 */
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.Point;

public final class MousePressed {
    private final Point location;

    public MousePressed(Point location) {
        this.location = location;
    }

    public Point location() {
        return location;
    }
}
