/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the Swing
 * component that shows a browser's page, scrolled.
 */
package com.teamdev.jxbrowser.view.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.teamdev.jxbrowser.browser.Browser;

public final class BrowserView extends JPanel {
    private BrowserView(Browser browser) {
        super(new BorderLayout());
        add(new JScrollPane(browser.page()), BorderLayout.CENTER);
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }
}
