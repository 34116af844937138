/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the modifier
 * keys held during a key event.
 */
package com.teamdev.jxbrowser.ui;

public final class KeyModifiers {
    private final boolean controlDown;

    public KeyModifiers(boolean controlDown) {
        this.controlDown = controlDown;
    }

    public boolean isControlDown() {
        return controlDown;
    }
}
