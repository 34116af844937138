/*
 * List of force entries sent to the PLC together.
 */
package com.renlalio.common.model.tag;

import java.util.Vector;

public class AdcForceTagList {

    private final Vector<AdcForceTagEntry> tags;

    public AdcForceTagList() {
        this(new Vector<>());
    }

    public AdcForceTagList(Vector<AdcForceTagEntry> tags) {
        this.tags = tags;
    }

    public Vector<AdcForceTagEntry> getTags() {
        return tags;
    }

    public int sizeOfTags() {
        return tags.size();
    }

    public AdcForceTagEntry getTag(int index) {
        return tags.get(index);
    }

    public void addTag(AdcForceTagEntry entry) {
        tags.add(entry);
    }
}
