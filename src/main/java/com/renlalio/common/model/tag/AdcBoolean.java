/*
 * Boolean (bit) value. Text true/false, on/off or 1/0 is accepted.
 */
package com.renlalio.common.model.tag;

public class AdcBoolean extends AdcDataType {

    private boolean value;

    public AdcBoolean() {
        this(false);
    }

    public AdcBoolean(boolean value) {
        this.value = value;
    }

    public AdcBoolean(int value) {
        this(value != 0);
    }

    public AdcBoolean(String text) {
        setValue(text);
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public void setValue(String text) {
        String t = text == null ? "" : text.trim().toLowerCase();
        if (t.equals("true") || t.equals("on") || t.equals("1")) {
            value = true;
        } else if (t.equals("false") || t.equals("off") || t.equals("0") || t.isEmpty()) {
            value = false;
        } else {
            throw new NumberFormatException("not a boolean: " + text);
        }
    }

    @Override
    public void setValue(Boolean value) {
        this.value = value != null && value;
    }

    @Override
    public int intValue() {
        return value ? 1 : 0;
    }

    @Override
    int totalBits() {
        return 1;
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.C;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcBoolean && ((AdcBoolean) other).value == value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }
}
