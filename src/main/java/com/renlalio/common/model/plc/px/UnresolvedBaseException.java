/*
 * Thrown when the bases (chassis) at some positions of a Protos X group cannot be resolved to a
 * known model; it collects the positions.
 */
package com.renlalio.common.model.plc.px;

import java.util.ArrayList;
import java.util.List;

public class UnresolvedBaseException extends RuntimeException {

    private final List<Integer> indexes = new ArrayList<>();

    public UnresolvedBaseException() {
        super("Unresolved bases");
    }

    /** Records the position of a base that could not be resolved. */
    public void add(int index) {
        indexes.add(index);
    }

    public boolean isEmpty() {
        return indexes.isEmpty();
    }

    @Override
    public String getMessage() {
        return "Unresolved bases at " + indexes;
    }
}
