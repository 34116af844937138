/*
 * Base of ladder programs: an ordered list of rungs with element access by rung and column.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.project.AdcTask;
import java.util.List;
import org.w3c.dom.Element;

public abstract class AdcRllProgram {
    public RllRung findRung(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int findRungIndex(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTask get(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public Element getElement(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public RllElement getElement(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public int getLastProgrammedElementPosition() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getMainRungs() {
        throw new UnsupportedOperationException("gap");
    }

    public int getMaxRungEndPosition() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getMonitorableRungCount() {
        throw new UnsupportedOperationException("gap");
    }

    public RllRung getRung(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getRungs() {
        throw new UnsupportedOperationException("gap");
    }

    public int sizeOfRungs() {
        throw new UnsupportedOperationException("gap");
    }
}
