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
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US8;
    }
}
