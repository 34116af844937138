/*
 * Stand-in helper, not a class of the browser engine: the parts shared by the input callbacks of
 * the stand-in, the event a callback is asked about and its answer.
 */
package com.teamdev.jxbrowser.browser.callback.input;

public interface InputCallback {

    /** The event the callback is asked about. */
    class EventParams<E> {
        private final E event;

        public EventParams(E event) {
            this.event = event;
        }

        public E event() {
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
