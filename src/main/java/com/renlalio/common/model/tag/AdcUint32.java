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
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US32;
    }
}
