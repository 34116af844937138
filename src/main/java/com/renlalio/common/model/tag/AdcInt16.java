/*
 * 16-bit signed integer value.
 */
package com.renlalio.common.model.tag;

public class AdcInt16 extends AdcInt {

    public AdcInt16() {
        this(0);
    }

    public AdcInt16(int value) {
        super(value);
    }

    public AdcInt16(String text) {
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.S16;
    }
}
