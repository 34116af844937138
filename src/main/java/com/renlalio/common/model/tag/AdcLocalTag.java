/*
 * Task-local tag placeholder: a name used in a task that is not a project tag. When the task is
 * used it is mapped (map mode 2) to an operand of the using program; refCount counts its uses.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;

import unnamed.TagFilter;

public class AdcLocalTag extends AdcAbstractTag {

    /**
     * Map mode of a local tag bound to an operand.
     */
    public static final int MAPPED = 2;

    private String tagName;
    private TagFilter filter;
    private int refCount;
    private int mapMode;
    private AdcDataOperand tagRef;

    public AdcLocalTag() {
    }

    public AdcLocalTag(String tagName, TagFilter filter) {
        this.tagName = tagName;
        this.filter = filter;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * The mapped operand's type, or 0 while unmapped.
     */
    @Override
    public int getDataType() {
        return mapMode == MAPPED && tagRef != null && tagRef.getTag() != null ? tagRef.getTag().getDataType() : 0;
    }

    public TagFilter getFilter() {
        return filter;
    }

    public int getRefCount() {
        return refCount;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public int getMapMode() {
        return mapMode;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    public AdcDataOperand getTagRef() {
        return tagRef;
    }

    public void setTagRef(AdcDataOperand tagRef) {
        this.tagRef = tagRef;
    }

    @Override
    public int getUseCount() {
        return refCount;
    }

    @Override
    public void setUseCount(int count) {
        refCount = count;
    }
}
