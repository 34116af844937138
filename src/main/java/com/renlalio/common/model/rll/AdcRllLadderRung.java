/*
 * Editable rung of a ladder program: sets, fills and clears cells and keeps edit flags.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;

public class AdcRllLadderRung extends RllRung {
    public void clearElements(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public void fillControl(int value, int value2, int value3) {
        throw new UnsupportedOperationException("gap");
    }

    public int getLastPosition() {
        throw new UnsupportedOperationException("gap");
    }

    public void setControl(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setEndPosition(int endPosition) {
        throw new UnsupportedOperationException("gap");
    }

    public void setInstruction(AdcInstruction adcInstruction, int value) {
        throw new UnsupportedOperationException("gap");
    }
}
