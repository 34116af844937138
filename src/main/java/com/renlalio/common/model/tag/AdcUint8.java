/*
 * 8-bit unsigned integer value.
 */
package com.renlalio.common.model.tag;

public class AdcUint8 extends AdcInt {

    public AdcUint8() {
        this(0);
    }

    public AdcUint8(int value) {
        super(value);
    }

    public AdcUint8(String text) {
        this(0);
        setValue(text);
    }

    @Override
    public int getNumBits() {
        return 8;
    }

    @Override
    public boolean isSigned() {
        return false;
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US8;
    }
}
