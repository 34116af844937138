/*
 * Ladder program read from XML, made of AdcXmlRllRung rungs.
 */
package com.renlalio.common.model.rll;


public class AdcXmlRllProgram extends AdcRllProgram {
    public AdcXmlRllProgram() {
    }

    public AdcXmlRllProgram(int value, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void addRung(AdcXmlRllRung adcXmlRllRung) {
        throw new UnsupportedOperationException("gap");
    }

    public int getLongestLastPosition() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getPgmType() {
        throw new UnsupportedOperationException("gap");
    }
}
