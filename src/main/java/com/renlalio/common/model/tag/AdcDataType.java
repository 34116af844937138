/*
 * Base of every tag value: the value itself, the raw text it was entered as, a bad-value flag,
 * dimensions (none for a single value), display formats and the byte image sent to the PLC.
 */
package com.renlalio.common.model.tag;

import java.util.function.BiConsumer;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.core.xml.CollectionWrapperAdapter;

public abstract class AdcDataType implements Cloneable, java.io.Serializable {

    /**
     * How a value is shown to the user.
     */
    public enum DisplayFormat {
        Decimal, Hex, ASCII
    }

    private DisplayFormat defaultFormat;
    /**
     * The text the value was last entered as; kept even when it does not parse.
     */
    private String raw;
    private boolean badValue;
    private boolean remoteAccess;

    /**
     * The value: a Boolean, Number, String, or for arrays the element list.
     */
    @XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
    public abstract Object getValue();

    /**
     * Parses the text into the value; throws NumberFormatException when it does not parse.
     */
    public abstract void setValue(String text);

    public void setValue(Boolean value) {
        setValue(String.valueOf(value));
    }

    /**
     * Takes a value as an editor gives it: a Boolean, or anything else as its text.
     */
    public void setValue(Object value) {
        if (value instanceof Boolean) {
            setValue((Boolean) value);
        } else {
            setValue(String.valueOf(value));
        }
    }

    /**
     * Type of this value in the tag type catalogue.
     */
    public abstract AdcTagDefine.TagDataType getDataTypeEnum();

    /**
     * Number of bits the value occupies.
     */
    abstract int totalBits();

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public boolean isBadValue() {
        return badValue;
    }

    public void setBadValue(boolean badValue) {
        this.badValue = badValue;
    }

    public boolean isRemoteAccess() {
        return remoteAccess;
    }

    public void setRemoteAccess(boolean remoteAccess) {
        this.remoteAccess = remoteAccess;
    }

    public DisplayFormat getDefaultFormat() {
        return defaultFormat;
    }

    public void setDefaultFormat(DisplayFormat defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    public DisplayFormat[] getAvailableDisplayFormats() {
        return new DisplayFormat[] { DisplayFormat.Decimal };
    }

    /**
     * Restores the value a newly created value of this type holds.
     */
    public void resetValue() {
        setValue(this instanceof AdcString ? "" : "0");
        raw = null;
        badValue = false;
    }

    /**
     * The value as an int; 0 for values that are not numbers.
     */
    public int intValue() {
        Object value = getValue();
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return 0;
    }

    /**
     * The bit pattern of the value as an int; for integers the value itself.
     */
    public int intBits() {
        return intValue();
    }

    /**
     * A single value has rank 0 and no dimensions; arrays override these.
     */
    public int getRank() {
        return getDimensions().length;
    }

    public int[] getDimensions() {
        return new int[0];
    }

    /**
     * Size of dimension index, or 1 past the rank.
     */
    public int getDimension(int index) {
        int[] dims = getDimensions();
        return index >= 0 && index < dims.length ? dims[index] : 1;
    }

    /**
     * Resizes one dimension; single values have none, so this does nothing for them.
     */
    public void setDimension(int index, int size) {
    }

    /**
     * Number of elements up to the given 1-based index (all of them when no index is given); 1 for
     * a single value.
     */
    public int getElementCount(int... range) {
        return 1;
    }

    /**
     * The element at the index; a single value is its own only element.
     */
    public AdcDataType getElementValue(int... indexes) {
        return this;
    }

    public int getElementBits() {
        return totalBits();
    }

    public int getElementSize(boolean includeDataType) {
        return dataSize(includeDataType);
    }

    /**
     * Size in bytes of the value.
     */
    public int dataSize() {
        return dataSize(false);
    }

    /**
     * Size in bytes of the data alone, whatever includeDataType says, as AdcArray counts it: the
     * byte sizes that EtherNet/IP and peer sync compute from it count no type code.
     */
    public int dataSize(boolean includeDataType) {
        return (totalBits() + 7) / 8;
    }

    /**
     * The value as bytes, least significant byte first.
     */
    public byte[] toBytes() {
        int size = dataSize();
        long bits = intBits();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (bits >> (8 * i));
        }
        return bytes;
    }

    /**
     * The value itself for single values; arrays give their element list.
     */
    public Object getBasicValue() {
        return getValue();
    }

    /**
     * The value as a write sends it: the bit pattern of a number, 1 or 0 for a boolean, the
     * characters of a string.
     */
    public Object getSimpleValue() {
        Object value = getValue();
        if (value instanceof Boolean) {
            return Byte.valueOf((byte) (((Boolean) value) ? 1 : 0));
        }
        if (value instanceof String) {
            return ((String) value).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        }
        return value instanceof Number ? Integer.valueOf(intBits()) : value;
    }

    /**
     * Calls applyFn with this value and its index; arrays call it for every element.
     */
    public void apply(BiConsumer<AdcDataType, int[]> applyFn, int... dims) {
        applyFn.accept(this, dims);
    }

    public int maxFormattedStringWidth() {
        return 12;
    }

    public String toFormattedString() {
        return toFormattedString(getDefaultFormat());
    }

    /**
     * At most maxLength characters of the formatted value, the cut marked by dots.
     */
    public String toFormattedString(int maxLength) {
        String text = toFormattedString();
        if (maxLength <= 0) {
            return "";
        }
        return text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength - 3)) + "...".substring(0, Math.min(3, maxLength));
    }

    /**
     * The value in the given format, hexadecimal showing its bit pattern (a BCD value its digits);
     * the plain text when the format is null or not one this type offers.
     */
    public String toFormattedString(DisplayFormat format) {
        if (badValue && raw != null) {
            return raw;
        }
        Object value = getValue();
        if (format == DisplayFormat.Hex && value instanceof Number) {
            long mask = totalBits() >= 64 ? -1L : (1L << totalBits()) - 1;
            return Long.toHexString(intBits() & mask).toUpperCase();
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        Object value = getValue();
        return value == null ? "" : value.toString();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
