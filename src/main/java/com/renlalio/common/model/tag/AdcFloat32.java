/*
 * 32-bit floating point value with the number of decimals shown (display resolution).
 */
package com.renlalio.common.model.tag;

public class AdcFloat32 extends AdcNumber {

    private float value;
    private int displayResolution;

    public AdcFloat32() {
        this(0f, 0);
    }

    public AdcFloat32(float value) {
        this(value, 0);
    }

    public AdcFloat32(float value, int displayResolution) {
        this.value = value;
        this.displayResolution = displayResolution;
    }

    public AdcFloat32(double value) {
        this((float) value);
    }

    public AdcFloat32(String text) {
        this(0f);
        setValue(text);
    }

    public AdcFloat32(String text, int displayResolution) {
        this(0f, displayResolution);
        setValue(text);
    }

    public int getDisplayResolution() {
        return displayResolution;
    }

    public void setDisplayResolution(int displayResolution) {
        this.displayResolution = displayResolution;
    }

    @Override
    public Float getValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    @Override
    public void setValue(String text) {
        value = Float.parseFloat(text.trim());
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public int intBits() {
        return Float.floatToIntBits(value);
    }

    @Override
    public void setBitPattern(int bits) {
        value = Float.intBitsToFloat(bits);
    }

    @Override
    int totalBits() {
        return 32;
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.F32;
    }

    @Override
    public String toFormattedString(DisplayFormat format) {
        if (isBadValue() && getRaw() != null) {
            return getRaw();
        }
        return displayResolution > 0 ? String.format("%." + displayResolution + "f", value) : String.valueOf(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcFloat32 && Float.compare(((AdcFloat32) other).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }
}
