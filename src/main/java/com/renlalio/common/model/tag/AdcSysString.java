/*
 * Text value of a system string tag.
 */
package com.renlalio.common.model.tag;

public class AdcSysString extends AdcString {

    public AdcSysString() {
        super(0);
    }

    public AdcSysString(int numChars) {
        super(numChars);
    }

    public AdcSysString(String value) {
        super(value);
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.SSTR;
    }
}
