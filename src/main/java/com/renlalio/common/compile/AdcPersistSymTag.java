/*
 * Persistent symbol of a constant: prefix, number, init value and data size.
 */
package com.renlalio.common.compile;

import com.renlalio.common.model.tag.AdcDataType;

public class AdcPersistSymTag {
    private int number;

    private String prefix;

    public int getDataSize() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getInitValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getName() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumber() {
        return number;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isNew() {
        throw new UnsupportedOperationException("gap");
    }

    public void setInitValue(AdcDataType dt, Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
