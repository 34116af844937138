/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): loads URLs
 * into the browser's page and tells observers that a navigation started.
 */
package com.teamdev.jxbrowser.navigation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

public final class Navigation {
    private final JEditorPane page;
    private final List<Observer<NavigationStarted>> observers = new ArrayList<>();
    private String url;

    public Navigation(JEditorPane page) {
        this.page = page;
    }

    public void on(Class<NavigationStarted> type, Observer<NavigationStarted> observer) {
        observers.add(observer);
    }

    public void loadUrl(String url) {
        this.url = url;
        NavigationStarted event = new NavigationStarted(url);
        new ArrayList<>(observers).forEach(o -> o.on(event));
        try {
            page.getDocument().putProperty(javax.swing.text.Document.StreamDescriptionProperty, null);
            page.setPage(url);
        } catch (IOException e) {
            page.setContentType("text/html");
            page.setText("<html><body>Cannot load " + url + ": " + e.getMessage() + "</body></html>");
        }
    }

    public void reload() {
        if (url != null) {
            loadUrl(url);
        }
    }

    public void reloadIgnoringCache() {
        reload();
    }
}
