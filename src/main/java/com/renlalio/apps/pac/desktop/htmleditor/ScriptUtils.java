/*
 * Helpers for the JavaScript that HMI gadgets write into the generated web pages: escaping text
 * for a script string literal, and the script parts that gadgets share (visibility, touch and
 * tag subscriptions).
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import unnamed.HmiGadget;

public class ScriptUtils {

    private ScriptUtils() {
    }

    /** text escaped for a JavaScript string literal in single or double quotes; "" for null. */
    public static String escapeString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '<':
                    // keeps "</script>" inside a string from closing the script element
                    sb.append("\\x3C");
                    break;
                default:
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Appends the script that shows or hides gadget variable prefix+id (of script class
     * className) by its visibility tag.
     */
    public static void appendVisibilityScript(StringBuffer content, HmiGadget gadget, String className,
            String prefix, int id) {
        throw new UnsupportedOperationException("gap");
    }

    /** Appends the script that handles touches of gadget variable prefix+id. */
    public static void appendTouchScript(StringBuffer content, HmiGadget gadget, String className,
            String prefix, int id) {
        throw new UnsupportedOperationException("gap");
    }

    /** Appends the script that subscribes gadget variable prefix+id to its tags. */
    public static void appendTagScript(StringBuffer content, HmiGadget gadget, String prefix, int id) {
        throw new UnsupportedOperationException("gap");
    }
}
