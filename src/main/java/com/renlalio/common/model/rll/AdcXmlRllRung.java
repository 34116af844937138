/*
 * Rung read from a program XML file, made of AdcXmlRllElement cells that carry their positions.
 */
package com.renlalio.common.model.rll;

public class AdcXmlRllRung extends RllRung {

    public AdcXmlRllRung() {
    }

    public AdcXmlRllRung(int rungNumber, int subRungNumber, String comment, boolean disabled) {
        setRungNumber(rungNumber);
        setSubRungNumber(subRungNumber);
        setComment(comment);
        setDisabled(disabled);
    }

    /**
     * Last column covered by the rung's elements, repeats included; -1 when it has none.
     */
    public int getLastPosition() {
        int last = -1;
        for (RllElement element : getElements()) {
            if (element instanceof AdcXmlRllElement) {
                AdcXmlRllElement cell = (AdcXmlRllElement) element;
                last = Math.max(last, cell.getPosition() + Math.max(cell.getRepeat(), 1) - 1);
            }
        }
        return last;
    }
}
