/*
 * Helpers for the JavaScript that HMI gadgets write into the generated web pages: escaping text
 * for a script string literal, and the script parts that gadgets share (visibility, touch and
 * tag subscriptions).
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.GadgetData;

import java.util.stream.Collectors;
import java.util.stream.Stream;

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
        GadgetData data = gadget.getGadgetData();
        String name = prefix + id;
        content.append("let confObject" + name + " = {");
        content.append("visibility:" + className + ".VISIBILITY_OPERATOR." + data.getVisibility() + ", ");
        content.append("negation:" + gadget.isVisibleByRule() + ", ");
        content.append("tags:['" + escapeString(data.getVisibleByTag()) + "'], ");
        content.append("stillAccessible:" + data.isAccessibleWhileInvisible() + ", ");
        content.append("topValue:" + data.getVisibilityUpperLimit() + ", ");
        content.append("bottomValue:" + data.getVisibilityLowerLimit() + "};");
        content.append(name + ".setVisibilityCondition(confObject" + name + ");");
    }

    /** Appends the script that handles touches of gadget variable prefix+id. */
    public static void appendTouchScript(StringBuffer content, HmiGadget gadget, String className,
            String prefix, int id) {
        // A touch counts only while the gadget is enabled by its rule.
        GadgetData data = gadget.getGadgetData();
        String name = prefix + id;
        content.append("let enObject" + name + " = {");
        content.append("enable:" + className + ".ENABLE_OPERATOR." + data.getEnabled() + ", ");
        content.append("negation:" + gadget.isEnabledByRule() + ", ");
        content.append("tags:['" + escapeString(data.getEnableByTag()) + "'], ");
        content.append("topValue:" + data.getEnableUpperLimit() + ", ");
        content.append("bottomValue:" + data.getEnableLowerLimit() + "};");
        content.append(name + ".setEnableCondition(enObject" + name + ");");
    }

    /** Appends the script that subscribes gadget variable prefix+id to its tags. */
    public static void appendTagScript(StringBuffer content, HmiGadget gadget, String prefix, int id) {
        // The tags of the visibility and enable rules, each once.
        GadgetData data = gadget.getGadgetData();
        String tags = Stream.of(data.getVisibleByTag(), data.getEnableByTag())
                .filter(tag -> tag != null && !tag.isEmpty()).distinct()
                .map(tag -> "'" + escapeString(tag) + "'").collect(Collectors.joining(", "));
        if (!tags.isEmpty()) {
            content.append("Updater.subscribe(" + prefix + id + ".conditionCallbackFunc, [" + tags + "]);");
        }
    }
}
