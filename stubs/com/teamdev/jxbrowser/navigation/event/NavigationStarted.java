/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): a navigation
 * to a URL has begun.
 */
package com.teamdev.jxbrowser.navigation.event;

public final class NavigationStarted {
    private final String url;

    public NavigationStarted(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
