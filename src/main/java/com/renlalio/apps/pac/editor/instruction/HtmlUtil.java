/*
 * Gives the instruction editors the HTML tag map of the instruction being edited: member name to
 * value, which fills the simple members of the editor's structure chooser. The instruction being
 * edited is the target of the instruction properties action; an instruction placed from an HMI
 * gadget carries the map.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.HashMap;

import unnamed.InstructionPropertiesAction;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** Member name to value of the HTML tags of the instruction being edited; empty without any. */
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> getHTMLTagMap() {
        Object target = InstructionPropertiesAction.getInstance().getTarget();
        HashMap<String, V> map = new HashMap<>();
        if (target instanceof AdcInstruction && ((AdcInstruction) target).getHTMLTagMap() != null) {
            ((AdcInstruction) target).getHTMLTagMap().forEach((name, value) -> map.put(name, (V) value));
        }
        return map;
    }
}
