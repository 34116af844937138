/*
 * 32-bit BCD value: eight decimal digits, one per nibble of the bit pattern.
 */
package com.renlalio.common.model.tag;

public class AdcBcd32 extends AdcBcd {

    public AdcBcd32() {
        this(0);
    }

    public AdcBcd32(int value) {
        super(value);
    }

    public AdcBcd32(String text) {
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.BCD32;
    }
}
