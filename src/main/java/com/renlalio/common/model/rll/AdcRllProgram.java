/*
 * Base of ladder programs: an ordered list of rungs (main rungs each followed by their sub rungs)
 * with access to the element at a rung index and column.
 */
package com.renlalio.common.model.rll;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
public abstract class AdcRllProgram implements Cloneable, java.io.Serializable {

    public abstract List<RllRung> getRungs();

    /**
     * A deep copy: the rungs and their elements are copied.
     */
    @Override
    public abstract AdcRllProgram clone();

    public int sizeOfRungs() {
        return getRungs().size();
    }

    /**
     * The rung at the index, or null out of range.
     */
    public RllRung getRung(int index) {
        List<? extends RllRung> rungs = getRungs();
        return index >= 0 && index < rungs.size() ? rungs.get(index) : null;
    }

    public int indexOfRung(RllRung rung) {
        return getRungs().indexOf(rung);
    }

    /**
     * The element at rung index and column, or null.
     */
    public RllElement getElement(int rungIndex, int column) {
        RllRung rung = getRung(rungIndex);
        return rung != null ? rung.getElement(column) : null;
    }

    /**
     * Index of the main rung with that rung number, or -1.
     */
    public int findRungIndex(int rungNumber) {
        List<? extends RllRung> rungs = getRungs();
        for (int i = 0; i < rungs.size(); i++) {
            if (rungs.get(i).getRungNumber() == rungNumber && rungs.get(i).isMainRung()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The main rung with that rung number, or null.
     */
    public RllRung findRung(int rungNumber) {
        return getRung(findRungIndex(rungNumber));
    }

    public List<RllRung> getMainRungs() {
        List<RllRung> main = new ArrayList<>();
        getRungs().stream().filter(RllRung::isMainRung).forEach(main::add);
        return main;
    }

    /**
     * Last programmed column over all rungs.
     */
    public int getLastProgrammedElementPosition() {
        return getRungs().stream().mapToInt(RllRung::getLastProgrammedElementPosition).max().orElse(0);
    }

    /**
     * Widest rung end over all rungs, -1 for a program without programmed elements.
     */
    public int getMaxRungEndPosition() {
        return getRungs().stream().mapToInt(RllRung::getRungEndPosition).max().orElse(-1);
    }

    /**
     * Number of leading rungs whose state can be monitored: those up to and including the first
     * END rung.
     */
    public int getMonitorableRungCount() {
        List<? extends RllRung> rungs = getRungs();
        for (int i = 0; i < rungs.size(); i++) {
            if (rungs.get(i).isEndRung()) {
                return i + 1;
            }
        }
        return rungs.size();
    }
}
