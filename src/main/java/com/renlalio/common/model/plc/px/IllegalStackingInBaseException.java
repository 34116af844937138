/*
 * Thrown when modules of a PX base are stacked where they may not be; it collects the positions of
 * the modules at fault.
 */
package com.renlalio.common.model.plc.px;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IllegalStackingInBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final List<Integer> positions = new ArrayList<>();

    public IllegalStackingInBaseException() {
        super("Illegal module stacking in base");
    }

    /** Records the position of a module that is stacked illegally. */
    public void add(int position) {
        positions.add(position);
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }

    public List<Integer> getPositions() {
        return Collections.unmodifiableList(positions);
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " at positions " + positions;
    }
}
