/*
 * 16-bit unsigned integer value shown in hexadecimal by default.
 */
package com.renlalio.common.model.tag;

public class AdcHex16 extends AdcInt {

    public AdcHex16() {
        this(0);
    }

    public AdcHex16(int value) {
        super(value);
        setDefaultFormat(DisplayFormat.Hex);
    }

    public AdcHex16(String text) {
        this(0);
        setValue(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.US16;
    }
}
