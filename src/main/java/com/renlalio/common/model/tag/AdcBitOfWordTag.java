/*
 * Reference to one bit of an integer (word) tag.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class AdcBitOfWordTag extends AdcAbstractTag implements AdcIndexedTag {
    private AdcDataOperand baseTagRef;

    public AdcBitOfWordTag() {
    }

    public AdcBitOfWordTag(AdcAbstractTag adcAbstractTag, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataOperand getBaseTagRef() {
        return baseTagRef;
    }

    public void setBaseTagRef(AdcDataOperand baseTagRef) {
        this.baseTagRef = baseTagRef;
    }

    public void setIndexTagRef(AdcDataOperand indexTagRef) {
        throw new UnsupportedOperationException("gap");
    }
}
