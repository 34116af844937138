/*
 * 32-bit signed integer value.
 */
package com.renlalio.common.model.tag;

public class AdcInt32 extends AdcInt {

    public AdcInt32() {
        this(0);
    }

    public AdcInt32(int value) {
        super(value);
    }

    public AdcInt32(String text) {
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.S32;
    }
}
