/*
 * Text value with a maximum number of characters; its byte image is the characters padded with
 * zeros to that length.
 */
package com.renlalio.common.model.tag;

import java.nio.charset.StandardCharsets;

public class AdcString extends AdcDataType {

    private String value;
    private int numChars;

    /**
     * Number of 16-bit Modbus registers that hold a string of numChars characters.
     */
    public static int ModbusSize(int numChars) {
        return (numChars + 1) / 2;
    }

    public AdcString() {
        this("");
    }

    public AdcString(int numChars) {
        this(numChars, "");
    }

    public AdcString(int numChars, String value) {
        this.numChars = numChars;
        this.value = value;
        setDefaultFormat(DisplayFormat.ASCII);
    }

    public AdcString(String value) {
        this(value == null ? 0 : value.length(), value);
    }

    public int getNumChars() {
        return numChars;
    }

    public void setNumChars(int numChars) {
        this.numChars = numChars;
    }

    public int getStrLength() {
        return numChars;
    }

    public void setStrLength(int strLength) {
        this.numChars = strLength;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Stores the text; a text longer than the character count raises the count.
     */
    @Override
    public void setValue(String text) {
        value = text == null ? "" : text;
        if (value.length() > numChars) {
            numChars = value.length();
        }
    }

    @Override
    int totalBits() {
        return numChars * 8;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[numChars];
        byte[] text = (value == null ? "" : value).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, numChars));
        return bytes;
    }

    @Override
    public DisplayFormat[] getAvailableDisplayFormats() {
        return new DisplayFormat[] { DisplayFormat.ASCII };
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.STR;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcString && ((AdcString) other).numChars == numChars
                && String.valueOf(((AdcString) other).value).equals(String.valueOf(value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
