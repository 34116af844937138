/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the page's
 * zoom, applied as the text size.
 */
package com.teamdev.jxbrowser.zoom;

import java.awt.Font;

import javax.swing.JEditorPane;

public final class Zoom {
    private final JEditorPane page;

    public Zoom(JEditorPane page) {
        this.page = page;
    }

    public void in() {
        scale(1.1f);
    }

    public void out() {
        scale(1 / 1.1f);
    }

    private void scale(float factor) {
        page.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        Font font = page.getFont();
        page.setFont(font.deriveFont(font.getSize2D() * factor));
    }
}
