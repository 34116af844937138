/*
 * Persistent symbol of a constant: prefix, number, init value and data size. The number is the
 * byte offset of the constant in the compiled constant table; a symbol not yet numbered (new)
 * has -1. Its name is written as a system id is: prefix, dash and six digits.
 */
package com.renlalio.common.compile;

import com.renlalio.common.model.tag.AdcDataType;

public class AdcPersistSymTag {
    private int number = -1;

    private String prefix = "";

    private AdcDataType initValue;

    /** Bytes the constant's value takes. */
    public int getDataSize() {
        return initValue == null ? 0 : initValue.dataSize();
    }

    public AdcDataType getInitValue() {
        return initValue;
    }

    public String getName() {
        return prefix + "-" + String.format("%06d", number);
    }

    public int getNumber() {
        return number;
    }

    public String getPrefix() {
        return prefix;
    }

    /** Whether the symbol has no number yet. */
    public boolean isNew() {
        return number < 0;
    }

    /** Sets the value the constant starts with; value is the compile that maps it. */
    public void setInitValue(AdcDataType dt, Object value) {
        this.initValue = dt;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
