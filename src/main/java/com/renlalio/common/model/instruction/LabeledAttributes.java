/*
 * The labelled values of an instruction that a program comparison looks at ("Comment:" and the
 * comment, "Operand:" and the operand...), in the order added. Two lists are equal when they
 * hold equal labels with equal values in the same order.
 */
package com.renlalio.common.model.instruction;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabeledAttributes {

    private final List<Map.Entry<String, Object>> attributes = new ArrayList<>();

    /** Adds value under label. */
    public void add(String label, Object value) {
        attributes.add(new AbstractMap.SimpleImmutableEntry<>(label, value));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LabeledAttributes && attributes.equals(((LabeledAttributes) other).attributes);
    }

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
