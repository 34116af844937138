/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the engine
 * that makes browsers, until it is closed.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

public final class Engine {
    private final EngineOptions options;
    private final HttpCache httpCache = new HttpCache();
    private boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public EngineOptions options() {
        return options;
    }

    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("engine is closed");
        }
        return new Browser();
    }

    public HttpCache httpCache() {
        return httpCache;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
