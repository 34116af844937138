/*
 * 16-bit BCD value: four decimal digits, one per nibble of the bit pattern.
 */
package com.renlalio.common.model.tag;

public class AdcBcd16 extends AdcBcd {

    public AdcBcd16() {
        this(0);
    }

    public AdcBcd16(int value) {
        super(value);
    }

    public AdcBcd16(String text) {
        super(text);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.BCD16;
    }
}
