/*
 * Holds one rung of a ladder program as an ordered Vector of RllElement cells, where index is the
 * column and null entries are unprogrammed cells. A rung is identified by rungNumber and
 * subRungNumber, and compareTo orders rungs by that pair. Most queries scan from the right end,
 * skipping nulls to reach the last programmed element, then classify it through RllElement
 * predicates. The merge queries use that scan to find the column where this rung can join the rung
 * above or below.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.xml.XmlStringAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class RllRung implements ModelObject,
                                Comparable<RllRung> {
    /**
     * Read once from AdcSystem when the class loads; it caps the column returned by
     * getRungEndPosition.
     */
    public static final int maxElements = AdcSystem.getMaxRungElements();

    private int rungNumber;
    private int subRungNumber;
    /**
     * May contain null entries; every scan skips them, and after destroy the vector itself is
     * null.
     */
    private Vector<RllElement> elements;
    private String comment;
    private boolean disabled;

    /**
     * Creates a rung having the following default properties:
     * 
     * <pre>
     * rungNumber = 0
     * subRungNumber = 0
     * comment = ""
     * elements = empty
     * disabled = false
     * </pre>
     */
    public RllRung() {
        rungNumber = 0;
        subRungNumber = 0;
        elements = new Vector<RllElement>();
        comment = "";
        disabled = false;
    }

    /**
     * Shallow-copies the given rung object. If withElements = false, the 'elements' property is left
     * empty.
     */
    public RllRung(RllRung otherRung, boolean withElements) {
        // Copies the element references only, so both rungs share the same RllElement objects; use
        // clone when elements must be independent.
        rungNumber = otherRung.rungNumber;
        subRungNumber = otherRung.subRungNumber;
        elements = new Vector<RllElement>();
        if (withElements) {
            elements.addAll(otherRung.elements);
        }
        comment = otherRung.comment;
        disabled = otherRung.disabled;
    }

    @XmlElement
    public int getRungNumber() {
        return rungNumber;
    }

    @XmlElement
    public int getSubRungNumber() {
        return subRungNumber;
    }

    @XmlElement(nillable = true)
    public Vector<RllElement> getElements() {
        return elements;
    }

    @XmlElement
    @XmlJavaTypeAdapter(XmlStringAdapter.class)
    public String getComment() {
        return comment;
    }

    @XmlElement
    public boolean getDisabled() {
        return disabled;
    }

    public void setRungNumber(int rungNumber) {
        this.rungNumber = rungNumber;
    }

    public void setSubRungNumber(int subRungNumber) {
        this.subRungNumber = subRungNumber;
    }

    public void setElements(Vector<RllElement> elements) {
        this.elements = elements;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // The disabled flag is also pushed into every instruction as the opposite enabled value,
        // so the rung flag and the instruction flags stay in step. Control elements and null cells
        // are skipped.
        boolean enabled = !disabled;
        for (RllElement element : elements) {
            if (element != null) {
                AdcInstruction instruction = element.getInstruction();
                if (instruction != null) {
                    instruction.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Creates a deep copy of this object.
     */
    @Override
    public RllRung clone() {
        try {
            // super.clone would leave both rungs sharing one Vector, so a fresh vector is filled
            // with element clones, preserving null cells in place.
            RllRung rung = (RllRung) super.clone();
            rung.elements = new Vector<RllElement>();
            for (RllElement element : elements) {
                rung.elements.add(element == null ? null : element.clone());
            }
            return rung;
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e);
        }
    }
    
    public String getRungId() {
        // Rung numbers display one-based, and sub rungs append their sub number; for example, rung
        // 4 sub 2 gives "5.2", while rung 0 sub 0 gives "1".
        String rungId = String.valueOf(getRungNumber()+1);
        if (this.isMainRung() == false) {
            rungId += "." + String.valueOf(getSubRungNumber());
        } 
        return rungId;
    }

    public int sizeOfRung() {
        return elements.size();
    }

    public RllElement getElement(int position) {
        // Out-of-range positions give null, the same result as an unprogrammed cell.
        if (position >= 0 && position < elements.size()) {
            return elements.get(position);
        }
        return null;
    }

    public RllElement getFirstElement() {
        if (elements.size() > 0) {
            return elements.get(0);
        } else {
            return null;
        }
    }

    public RllElement getLastElement() {
        // Trailing null cells are skipped; returns null when every cell is null or the rung is
        // empty.
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    public Vector<RllElement> subElements(int startIndex,
                                          int numberOfElements) {
        // Returns null rather than an empty vector when nothing is in range. The result is a new
        // vector, but it holds the same element objects.
        int trimmedNumberOfElements = trimSize(startIndex, numberOfElements);
        if (trimmedNumberOfElements > 0) {
            return new Vector<RllElement>(
                                          elements.subList(startIndex, startIndex + trimmedNumberOfElements));
        } else {
            return null;
        }
    }

    public boolean addElement(RllElement element) {
        return elements.add(element);
    }

    public void addElement(int position,
                           RllElement element) {
        try {
            // Any exception, such as an out-of-range position, is printed and swallowed, so the
            // element is simply not inserted.
            elements.add(position, element);
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    public void removeElement(int index) {
        elements.remove(index);
    }

    public int compareTo(RllRung rung) {
        int rhsRungNumber = rung.getRungNumber();
        int rhsSubRungNumber = rung.getSubRungNumber();
        // Orders by rungNumber first and subRungNumber second, so 3.1 sorts after 3.0 and before
        // 4.0.
        if (rungNumber > rhsRungNumber) {
            return 1;
        } else if (rungNumber < rhsRungNumber) {
            return -1;
        } else if (subRungNumber > rhsSubRungNumber) {
            return 1;
        } else if (subRungNumber < rhsSubRungNumber) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * The instructions of the rung, left to right.
     */
    public List<AdcInstruction> getInstructions() {
        List<AdcInstruction> instructions = new ArrayList<AdcInstruction>();
        for (RllElement element : elements) {
            if (element != null && element.getInstruction() != null) {
                instructions.add(element.getInstruction());
            }
        }
        return instructions;
    }

    /**
     * Whether the rung may not be changed (tuned) from where it is shown: a disabled rung does not
     * run, so its values are not live.
     */
    public boolean isReadOnly() {
        return disabled;
    }

    public AdcInstruction getInstruction(int position) {
        RllElement element = getElement(position);
        if (element != null && element.containInstruction()) {
            return element.getInstruction();
        } else {
            return null;
        }
    }

    /**
     * Check to see if this rung is terminated with a terminal
     * instruction
     */
    public boolean isDefinedRung() {
        // Only the last non-null element decides; an earlier terminal followed by more cells does
        // not count.
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                return element.isTerminalInstruction();
            }
        }
        return false;
    }

    public boolean isUndefinedRung() {
        // rungNumber -1 marks an undefined rung; this is independent of whether elements are
        // present.
        return rungNumber == -1;
    }

    public boolean isMainRung() {
        return (subRungNumber == 0);
    }

    public boolean isSubRung() {
        return (subRungNumber != 0);
    }

    public boolean isEndRung() {
        // Same right-to-left scan as isDefinedRung, but it tests the last programmed cell for an
        // END instruction.
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                return element.containEndInstruction();
            }
        }
        return false;
    }

    /**
     * This checks if the terminal is an END instruction.
     * 
     * @return true if the last programmed element holds an END instruction
     */
    public boolean isProgrammedEndRung() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                return element.containEndInstruction();
            }
        }
        return false;
    }

    public boolean isNopRung() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                return element.containNopInstruction();
            }
        }
        return false;
    }

    public boolean hasBranchControl() {
        // Scans left to right and stops at the first terminal instruction, so branch controls to
        // the right of a terminal are never seen.
        for (RllElement element : elements) {
            if (element != null) {
                if (element.isBranchControlElement()) {
                    return true;
                } else if (element.isTerminalInstruction()) {
                    return false;
                }
            }
        }
        return false;
    }

    public int getLastProgrammedElementPosition() {
        // truely programmed element (not a right open placeholder)
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i) != null) {
                return i;
            }
        }
        // Returns 0 both when column 0 is the last programmed cell and when nothing is programmed,
        // so callers cannot tell these cases apart.
        return 0;
    }

    public int getRungEndPosition() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {

                // A right-open last element extends the rung one more column so its outgoing wire
                // is included.
                int extLastPosition = (element.isRightOpen()) ? i + 1 : i;
                // Rounds up to the next odd column; for example, 4 becomes 5, 5 stays 5 and 6
                // becomes 7.
                extLastPosition = (extLastPosition / 2) * 2 + 1;

                // Capped at the last column allowed by maxElements; -1 below means no programmed
                // element exists.
                return Math.min(extLastPosition, maxElements - 1);
            }
        }
        return -1;
    }

    public int trimSize(int startElement,
                        int numberOfElements) {
        int size = 0;
        int rungSize = elements.size();
        // Clamps the count to what remains after startElement; for example, 10 cells, start 7 and
        // count 5 gives 3. Invalid starts or non-positive counts give 0.
        if (startElement >= 0 &&
                        startElement < rungSize &&
                        numberOfElements > 0) {
            size = rungSize - startElement;
            if (numberOfElements <= size) {
                // if numberOfElements is within range, no trimming needed
                size = numberOfElements;
            }
        }
        return size;
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < elements.size();
    }

    /**
     * Determines if this rung can be merged with a rung below it.
     * Returns the column to which the merge can take place.
     * Returns -1 if no merge is possible.
     * @return the merge column, or -1
     */
    public int getMergeRungBelowPosition() {
        // Walks left from the last programmed cell, passing over NULL cells and NEXT wires. Any
        // instruction element or other control sub type found first stops the search with -1.
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                if (!element.isControlElement()) {
                    // element is a non-control element, no merge possible
                    return -1;
                }
                // The first OR_START or OR_END reached from the right gives the merge column.
                if (element.getSubType() == RllElement.OR_START || element.getSubType() == RllElement.OR_END) {
                  // element is either an OR START or END control element, merge is possible
                    return i;
                }
                if (element.getSubType() != RllElement.NEXT) {
                    // element has a control type other than NEXT, no merge possible
                    return -1;
                }
            }
        }
        // no merge possible
        return -1;
    }

    /**
     * Determines if this rung cvan be merged with a rung above it.
     * Returns the column to which the merge can take place.
     * Returns -1 if no merge is possible.
     * @return the merge column, or -1
     */
    public int getMergeRungAbovePosition() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            RllElement element = elements.get(i);
            if (element != null) {
                // Only the last programmed element is examined: it must be a terminal other than
                // END, otherwise the result is -1.
                if (element.isTerminalInstruction() && !element.containEndInstruction()) {
                    // terminal element (not END) found, look for OR_IN control above it
                    for (int k = i - 1; k >= 0; k--) {
                        RllElement aboveElement = elements.get(k);
                        if (aboveElement == null) {
                            continue;
                        }
                        // Moving left from the terminal, instruction cells are passed over and
                        // NEXT wires are skipped, and the first OR_IN_LAST or OR_IN_CONTINUE gives
                        // the merge column.
                        if (aboveElement.isControlElement()) {
                            // any control element above this one must be an OR_IN or NEXT
                            if (aboveElement.getSubType() == RllElement.OR_IN_LAST ||
                                aboveElement.getSubType() == RllElement.OR_IN_CONTINUE) {
                                // we found an OR_IN, merge is possible
                                return k;
                            }
                            if (aboveElement.getSubType() != RllElement.NEXT) {
                                // some control other than OR_IN or NEXT was found, no merge possible
                                return -1;
                            }
                        } else {
                            // element is an 'input' (non-control), no merge possible
                            if (!aboveElement.containInstruction()) return -1;
                        }
                    }
                    // could neither find an OR_IN to merge with, nor any controls
                    // above the first element that could not be merged with
                    return -1;
                } else {
                    // if this is an END instruction, or there are no terminal
                    // instructions on this rung, no merge is possible
                    return -1;
                }
            }
        }
        // no elements found at all on this rung, no merge is possible
        return -1;
    }

    public void destroy() {
        // Releases the element vector; most other methods dereference elements, so the rung must
        // not be used afterwards.
        elements = null;
    }

    public String toString() {
        StringBuilder strBuf = new StringBuilder();

        strBuf.append("\nAdcRllRung::");
        strBuf.append("rungNumber=");
        strBuf.append(rungNumber);
        strBuf.append(",subRungNumber=");
        strBuf.append(subRungNumber);
        strBuf.append(",numElements=");
        strBuf.append(sizeOfRung());
        strBuf.append("\nprogrammedElements=");
        // subList from 0 to the size covers every cell, including nulls, and each element adds its
        // own leading newline.
        strBuf.append(elements.subList(0, sizeOfRung()));

        return strBuf.toString();
    }
}
