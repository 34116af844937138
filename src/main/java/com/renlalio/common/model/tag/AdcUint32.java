/*
 * 32-bit unsigned integer value.
 */
package com.renlalio.common.model.tag;

public class AdcUint32 extends AdcInt {

    public AdcUint32() {
        this(0);
    }

    public AdcUint32(long value) {
        super(value);
    }

    public AdcUint32(String text) {
        this(0);
        setValue(text);
    }

    @Override
    public int getNumBits() {
        return 32;
    }

    @Override
    public boolean isSigned() {
        return false;
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US32;
    }
}
