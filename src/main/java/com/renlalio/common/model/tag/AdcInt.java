/*
 * Base of integer tag values: a long value kept within the range of a fixed bit width, signed or
 * unsigned. Text is decimal, or hexadecimal with a 0x prefix, a trailing h, or when asked for.
 */
package com.renlalio.common.model.tag;

public abstract class AdcInt extends AdcNumber {

    private long value;

    protected AdcInt(long value) {
        this.value = value;
    }

    protected AdcInt(String text) {
        this(0);
        setValue(text);
    }

    /**
     * Width of the value in bits, as the type catalogue gives it.
     */
    public int getNumBits() {
        return getDataTypeEnum().getSizeInBytes(true, 1) * 8;
    }

    public boolean isSigned() {
        return getDataTypeEnum().getMinValue().longValue() < 0;
    }

    public Long getMin() {
        return isSigned() ? -(1L << (getNumBits() - 1)) : 0L;
    }

    public Long getMax() {
        return isSigned() ? (1L << (getNumBits() - 1)) - 1 : (1L << getNumBits()) - 1;
    }

    /**
     * Parses text as this type would read it, without storing it: decimal, or hexadecimal when
     * hex is set or the text has a 0x prefix or an h suffix. Throws NumberFormatException for
     * text that does not parse or lies out of range.
     */
    public Long decode(String text, boolean hex) {
        String t = text.trim();
        long parsed;
        boolean hexText = true;
        if (t.toLowerCase().startsWith("0x")) {
            parsed = Long.parseLong(t.substring(2), 16);
        } else if (t.toLowerCase().endsWith("h")) {
            parsed = Long.parseLong(t.substring(0, t.length() - 1), 16);
        } else {
            parsed = Long.parseLong(t, hex ? 16 : 10);
            hexText = hex;
        }
        if (hexText && isSigned() && parsed > getMax() && parsed < (1L << getNumBits())) {
            // A hexadecimal pattern with the sign bit set stands for a negative value.
            parsed -= (1L << getNumBits());
        }
        if (parsed < getMin() || parsed > getMax()) {
            throw new NumberFormatException("out of range: " + text);
        }
        return parsed;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public void setValue(String text) {
        value = decode(text, getDefaultFormat() == DisplayFormat.Hex);
    }

    /**
     * A number, as the project file gives the value, is decimal whatever the display format.
     */
    @Override
    public void setValue(Object value) {
        if (value instanceof Number) {
            this.value = decode(value.toString(), false);
        } else {
            super.setValue(value);
        }
    }

    @Override
    public void setBitPattern(int bits) {
        long mask = (1L << getNumBits()) - 1;
        long pattern = bits & mask;
        value = isSigned() && pattern > getMax() ? pattern - (1L << getNumBits()) : pattern;
    }

    @Override
    int totalBits() {
        return getNumBits();
    }

    @Override
    public DisplayFormat[] getAvailableDisplayFormats() {
        return new DisplayFormat[] { DisplayFormat.Decimal, DisplayFormat.Hex };
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((AdcInt) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
