/*
 * Gives the instruction editors the HTML tag map of the instruction being edited: member name to
 * value, which fills the simple members of the editor's structure chooser.
 */
package com.renlalio.apps.pac.editor.instruction;

import java.util.HashMap;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** Member name to value of the HTML tags of the instruction being edited. */
    public static <V> HashMap<String, V> getHTMLTagMap() {
        throw new UnsupportedOperationException("gap");
    }
}
