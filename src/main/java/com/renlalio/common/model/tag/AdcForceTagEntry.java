/*
 * One force entry of a project: the forced tag, whether forcing is enabled, and the value forced
 * (as a value and as the constant operand written to the PLC).
 */
package com.renlalio.common.model.tag;

import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AdcForceTagEntry {

    /**
     * Orders tags by system id, then by name; 0 means an existing entry still fits the tag.
     */
    public static class ForceTagComparator implements Comparator<AdcTag> {
        @Override
        public int compare(AdcTag first, AdcTag second) {
            int byId = String.valueOf(first.getSystemId()).compareTo(String.valueOf(second.getSystemId()));
            return byId != 0 ? byId : String.valueOf(first.getTagName()).compareTo(String.valueOf(second.getTagName()));
        }
    }

    private AdcAbstractTag forceTag;
    private boolean enabled;
    private AdcDataType initForceValue;
    private AdcConstTag forceValue;
    private boolean used;
    /** Made on first use and kept, so the compiler places one flag for the entry; not saved. */
    private transient AdcConstTag forceFlag;

    /** An empty entry, for reading the project's force file. */
    public AdcForceTagEntry() {
    }

    public AdcForceTagEntry(AdcTag tag) {
        forceTag = tag;
        update(tag.getInitForced(), tag.getInitForceValue());
    }

    public AdcAbstractTag getForceTag() {
        return forceTag;
    }

    public void setForceTag(AdcAbstractTag forceTag) {
        this.forceTag = forceTag;
    }

    /**
     * Name of the tag the forced tag belongs to (the array or word it is part of).
     */
    public String getMainTagName() {
        return forceTag.getBaseTagName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdcDataType getInitForceValue() {
        return initForceValue;
    }

    public AdcConstTag getForceValue() {
        return forceValue;
    }

    /**
     * The flag operand the PLC reads to know whether the tag is forced, starting as the entry is
     * enabled.
     */
    public AdcAbstractTag getForceFlag() {
        if (forceFlag == null) {
            forceFlag = new AdcConstTag(enabled);
        }
        return forceFlag;
    }

    public boolean isBoolean() {
        return forceTag.isBooleanTag();
    }

    public boolean isString() {
        return forceTag.isStringTag();
    }

    public boolean isArrayElem() {
        return forceTag instanceof AdcArrayTag;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void update(Boolean enabled) {
        this.enabled = Boolean.TRUE.equals(enabled);
    }

    /**
     * Sets whether forcing is enabled and the value forced.
     */
    public void update(Boolean enabled, AdcDataType value) {
        update(enabled);
        initForceValue = value;
        forceValue = value == null ? null
                : value instanceof AdcString ? new AdcConstTag((AdcString) value)
                : value instanceof AdcBoolean ? new AdcConstTag(((AdcBoolean) value).booleanValue())
                : new AdcConstTag(value.toString());
    }
}
