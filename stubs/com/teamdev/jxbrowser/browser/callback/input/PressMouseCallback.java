/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): asked on each
 * mouse press in the page whether the page handles it.
 */
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.MousePressed;

@FunctionalInterface
public interface PressMouseCallback extends InputCallback {
    Response on(Params params);

    final class Params extends EventParams<MousePressed> {
        public Params(MousePressed event) {
            super(event);
        }
    }
}
