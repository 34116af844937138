/*
 * Cell read from XML with its position and repeat count.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;

public class AdcXmlRllElement extends RllElement {
    private int repeat;

    public AdcXmlRllElement() {
    }

    public AdcXmlRllElement(int value, int value2, AdcInstruction adcInstruction) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRepeat() {
        return repeat;
    }

    public void setPosition(int position) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
