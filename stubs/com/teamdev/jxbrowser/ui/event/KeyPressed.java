/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a key press
 * in the page.
 */
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

public final class KeyPressed {
    private final KeyCode keyCode;
    private final KeyModifiers keyModifiers;

    public KeyPressed(KeyCode keyCode, KeyModifiers keyModifiers) {
        this.keyCode = keyCode;
        this.keyModifiers = keyModifiers;
    }

    public KeyCode keyCode() {
        return keyCode;
    }

    public KeyModifiers keyModifiers() {
        return keyModifiers;
    }
}
