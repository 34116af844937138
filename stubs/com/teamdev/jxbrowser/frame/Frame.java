/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a loaded
 * page's frame and its HTML.
 */
package com.teamdev.jxbrowser.frame;

public final class Frame {
    private final String html;

    public Frame(String html) {
        this.html = html;
    }

    public String html() {
        return html;
    }
}
