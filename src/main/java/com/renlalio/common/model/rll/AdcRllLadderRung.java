/*
 * Editable rung of a ladder program: cells are set, filled and cleared by column, and the rung
 * remembers whether it changed since it was saved (modified) and since it was last transferred
 * to the PLC (transferred).
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.Vector;

import javax.xml.bind.annotation.XmlTransient;

public class AdcRllLadderRung extends RllRung {

    private int endPosition = -1;
    private Boolean modified = false;
    private Boolean transferred = false;

    public AdcRllLadderRung() {
    }

    /**
     * Main rung with that number and elementCount empty cells.
     */
    public AdcRllLadderRung(int rungNumber, int elementCount) {
        this(rungNumber, 0, elementCount);
    }

    /**
     * Rung with that number and sub rung number and elementCount empty cells; a new subrung (a
     * negative count) gets a full row, as its main rung has.
     */
    public AdcRllLadderRung(int rungNumber, int subRungNumber, int elementCount) {
        setRungNumber(rungNumber);
        setSubRungNumber(subRungNumber);
        Vector<RllElement> cells = new Vector<RllElement>();
        for (int i = 0; i < (elementCount < 0 ? maxElements : elementCount); i++) {
            cells.add(null);
        }
        setElements(cells);
    }

    /**
     * Gives the rung a full row of empty cells.
     */
    public void initialize() {
        Vector<RllElement> cells = new Vector<RllElement>();
        for (int i = 0; i < maxElements; i++) {
            cells.add(null);
        }
        setElements(cells);
        endPosition = -1;
    }

    private void ensureSize(int position) {
        while (getElements().size() <= position) {
            getElements().add(null);
        }
    }

    public void setElement(RllElement element, int position) {
        ensureSize(position);
        getElements().set(position, element);
    }

    public void setInstruction(AdcInstruction instruction, int position) {
        setElement(RllElement.createInstruction(instruction), position);
    }

    /**
     * Puts a control element (wire or branch piece) of the sub type at the position.
     */
    public void setControl(int subType, int position) {
        setElement(RllElement.createControl(subType), position);
    }

    /**
     * Puts control elements of the sub type in length cells from start.
     */
    public void fillControl(int subType, int start, int length) {
        for (int i = start; i < start + length; i++) {
            setControl(subType, i);
        }
    }

    public void clearElement(int position) {
        if (isValidPosition(position)) {
            getElements().set(position, null);
        }
    }

    public void clearElements(int start, int length) {
        for (int i = start; i < start + length; i++) {
            clearElement(i);
        }
    }

    /**
     * The column where the rung ends, as set; the last programmed column while unset.
     */
    public int getLastPosition() {
        return endPosition >= 0 ? endPosition : getLastProgrammedElementPosition();
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Column of the rung's output (terminal) instruction, or -1 when it has none.
     */
    public int getOutputColumn() {
        for (int i = sizeOfRung() - 1; i >= 0; i--) {
            RllElement element = getElement(i);
            if (element != null && element.isTerminalInstruction()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Column where the rung's logic currently ends, from which the editor extends its wire: the
     * cell after its last instruction, or its last connection cell; 0 on an empty rung. An output
     * (terminal) instruction joined to that logic is its column, which a new output replaces; one
     * the logic does not reach yet, such as a new rung's NOP, is passed over.
     */
    public int getCurrentColumn() {
        int last = getLastProgrammedElementPosition();
        RllElement element = getElement(last);
        if (element != null && element.isTerminalInstruction()) {
            if (last == 0 || getElement(last - 1) != null) {
                return last;
            }
            do {
                last--;
            } while (last > 0 && getElement(last) == null);
            element = getElement(last);
        }
        return element == null ? 0 : element.isInstructionElement() ? last + 1 : last;
    }

    /**
     * Whether the rung is left out of monitoring: it changed since the program was last
     * transferred, so the PLC runs other logic for it.
     */
    public boolean isMonitorExcluded() {
        return Boolean.TRUE.equals(isTransferred());
    }

    /** Also read-only while left out of monitoring: the PLC runs other logic for the rung. */
    @Override
    public boolean isReadOnly() {
        return super.isReadOnly() || isMonitorExcluded();
    }

    /**
     * Changed since the project was saved; a rung read from the file is not.
     */
    @XmlTransient
    public Boolean isModified() {
        return modified;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }

    /**
     * Changed since the program was last transferred to the PLC.
     */
    public Boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(Boolean transferred) {
        this.transferred = transferred;
    }

    @Override
    public AdcRllLadderRung clone() {
        return (AdcRllLadderRung) super.clone();
    }
}
