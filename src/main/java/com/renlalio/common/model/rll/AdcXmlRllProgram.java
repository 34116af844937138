/*
 * Program read from an XML file: its program type, name and rungs.
 */
package com.renlalio.common.model.rll;

import java.util.Vector;

public class AdcXmlRllProgram extends AdcRllProgram {

    private final int pgmType;
    private final String name;
    private final Vector<RllRung> rungs = new Vector<>();

    public AdcXmlRllProgram(int pgmType, String name) {
        this.pgmType = pgmType;
        this.name = name;
    }

    public int getPgmType() {
        return pgmType;
    }

    @Override
    public Vector<RllRung> getRungs() {
        return rungs;
    }

    public void addRung(AdcXmlRllRung rung) {
        rungs.add(rung);
    }

    @Override
    public AdcXmlRllProgram clone() {
        AdcXmlRllProgram copy = new AdcXmlRllProgram(pgmType, name);
        rungs.forEach(r -> copy.rungs.add((AdcXmlRllRung) r.clone()));
        return copy;
    }

    /**
     * The largest last position over all rungs.
     */
    public int getLongestLastPosition() {
        return rungs.stream().mapToInt(r -> ((AdcXmlRllRung) r).getLastPosition()).max().orElse(-1);
    }
}
