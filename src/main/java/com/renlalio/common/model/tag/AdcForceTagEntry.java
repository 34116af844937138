/*
 * One force entry: the forced tag, its force value and flag.
 */
package com.renlalio.common.model.tag;


public class AdcForceTagEntry {
    public static class ForceTagComparator {
    }

    private boolean used;

    public AdcForceTagEntry() {
    }

    public AdcForceTagEntry(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public static Object ForceTagComparator() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getForceFlag() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getForceTag() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcConstTag getForceValue() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getInitForceValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getMainTagName() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isArrayElem() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isBoolean() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isEnabled() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isInitForced() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isString() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void update(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void update(boolean flag, AdcDataType adcDataType) {
        throw new UnsupportedOperationException("gap");
    }
}
