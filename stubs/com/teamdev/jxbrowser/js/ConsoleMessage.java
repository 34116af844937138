/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a message a
 * page's script wrote to the console.
 */
package com.teamdev.jxbrowser.js;

public final class ConsoleMessage {
    public enum Level {
        LOG, WARNING, ERROR
    }

    private final Level level;
    private final String message;
    private final String source;

    public ConsoleMessage(Level level, String message, String source) {
        this.level = level;
        this.message = message;
        this.source = source;
    }

    public Level level() {
        return level;
    }

    public String message() {
        return message;
    }

    public String source() {
        return source;
    }
}
