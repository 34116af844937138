/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): finds a text
 * in the page, selecting the next or previous match.
 */
package com.teamdev.jxbrowser.search;

import java.util.function.Consumer;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

import com.teamdev.jxbrowser.search.internal.rpc.FindOptions;

public final class TextFinder {
    private final JEditorPane page;

    public TextFinder(JEditorPane page) {
        this.page = page;
    }

    public void find(String text, FindOptions options, Consumer<FindResult> callback) {
        String content;
        try {
            content = page.getDocument().getText(0, page.getDocument().getLength()).toLowerCase();
        } catch (BadLocationException e) {
            content = "";
        }
        String needle = text.toLowerCase();
        int count = 0;
        for (int at = content.indexOf(needle); at >= 0 && !needle.isEmpty(); at = content.indexOf(needle, at + 1)) {
            count++;
        }
        boolean forward = options.getDirection() == FindOptions.Direction.FORWARD;
        int from = forward ? page.getSelectionEnd() : page.getSelectionStart() - 1;
        int found = forward ? content.indexOf(needle, from) : content.lastIndexOf(needle, Math.max(from, -1));
        if (found < 0 && count > 0) {
            found = forward ? content.indexOf(needle) : content.lastIndexOf(needle);
        }
        int selected = 0;
        if (found >= 0) {
            page.select(found, found + needle.length());
            page.getCaret().setSelectionVisible(true);
            for (int at = content.indexOf(needle); at >= 0 && at <= found; at = content.indexOf(needle, at + 1)) {
                selected++;
            }
        }
        callback.accept(new FindResult(selected, count));
    }

    public void stopFindingAndClearSelection() {
        page.select(0, 0);
    }
}
