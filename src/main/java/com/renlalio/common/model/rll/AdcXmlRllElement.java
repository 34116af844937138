/*
 * Cell read from a program XML file: an element with the column it stands at and how many
 * columns it repeats over.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;

public class AdcXmlRllElement extends RllElement {

    private int position;
    private int repeat;

    public AdcXmlRllElement(int elementType, int subType, AdcInstruction instruction) {
        super(elementType, subType, instruction);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
