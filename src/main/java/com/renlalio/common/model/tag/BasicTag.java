/*
 * Plain tag state with raw (non-undoable) setters; AdcTag adds undo and dictionary bookkeeping on top.
 */
package com.renlalio.common.model.tag;


public class BasicTag extends AdcAbstractTag {
    public BasicTag() {
    }

    public BasicTag(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public BasicTag(BasicTag basicTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void applyTagName(String stringValue, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRetentiveMode(Boolean retentiveMode) {
        throw new UnsupportedOperationException("gap");
    }
}
