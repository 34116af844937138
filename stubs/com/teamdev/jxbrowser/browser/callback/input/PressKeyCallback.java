/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): asked on each
 * key press in the page whether the page handles it.
 */
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.KeyPressed;

@FunctionalInterface
public interface PressKeyCallback extends InputCallback {
    Response on(Params params);

    final class Params extends EventParams<KeyPressed> {
        public Params(KeyPressed event) {
            super(event);
        }
    }
}
