/*
 * 16-bit unsigned integer value.
 */
package com.renlalio.common.model.tag;

public class AdcUint16 extends AdcInt {

    public AdcUint16() {
        this(0);
    }

    public AdcUint16(int value) {
        super(value);
    }

    public AdcUint16(String text) {
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US16;
    }
}
