/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): asked on each
 * key press in the page whether the page handles it.
 */
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.KeyPressed;

@FunctionalInterface
public interface PressKeyCallback {
    Response on(Params params);

    final class Params {
        private final KeyPressed event;

        public Params(KeyPressed event) {
            this.event = event;
        }

        public KeyPressed event() {
            return event;
        }
    }

    final class Response {
        private final boolean proceed;

        private Response(boolean proceed) {
            this.proceed = proceed;
        }

        public static Response proceed() {
            return new Response(true);
        }

        public static Response suppress() {
            return new Response(false);
        }

        public boolean isProceed() {
            return proceed;
        }
    }
}
