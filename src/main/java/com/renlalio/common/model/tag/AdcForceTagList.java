/*
 * List of force entries.
 */
package com.renlalio.common.model.tag;

import java.util.List;
import java.util.Vector;

public class AdcForceTagList {
    public AdcForceTagList() {
    }

    public AdcForceTagList(Vector<AdcForceTagEntry> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(AdcForceTagEntry adcForceTagEntry) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcForceTagEntry getTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getTags() {
        throw new UnsupportedOperationException("gap");
    }

    public int sizeOfTags() {
        throw new UnsupportedOperationException("gap");
    }
}
