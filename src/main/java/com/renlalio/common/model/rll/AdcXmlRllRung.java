/*
 * Rung read from XML, made of AdcXmlRllElement cells.
 */
package com.renlalio.common.model.rll;


public class AdcXmlRllRung extends RllRung {
    public AdcXmlRllRung() {
    }

    public AdcXmlRllRung(int value, int value2, String stringValue, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public int getLastPosition() {
        throw new UnsupportedOperationException("gap");
    }
}
