/*
 * Literal constant used where an instruction takes a tag: a number, a boolean or a quoted string.
 * Its name is the constant text as written; its value is parsed from that text. An edit value can
 * hold a tuned value until it replaces the constant.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;

public class AdcConstTag extends AdcAbstractTag {

    private String constText = "";
    private AdcDataType constValue;
    private transient AdcDataType editValue;
    private transient AdcDataType curnValue;

    public AdcConstTag() {
    }

    public AdcConstTag(int value) {
        constText = String.valueOf(value);
        constValue = new AdcInt32(value);
    }

    public AdcConstTag(boolean value) {
        constText = value ? "1" : "0";
        constValue = new AdcBoolean(value);
    }

    /**
     * A numeric literal: an integer, or a float when it has a decimal point or exponent.
     */
    public AdcConstTag(String literal) {
        setConstText(literal);
    }

    /**
     * A string constant; its text is the string in double quotes.
     */
    public AdcConstTag(AdcString value) {
        constText = "\"" + value.getValue() + "\"";
        constValue = value;
    }

    /** The text is what is saved; its value is parsed again when it is read back. */
    @XmlElement
    public String getConstText() {
        return constText;
    }

    /**
     * Sets the text and parses the value from it: quoted text gives a string, text with a decimal
     * point or exponent a float, other text an integer.
     */
    public void setConstText(String text) {
        constText = text == null ? "" : text.trim();
        if (constText.length() > 1 && constText.startsWith("\"") && constText.endsWith("\"")) {
            String inner = constText.substring(1, constText.length() - 1);
            constValue = new AdcString(inner.length(), inner);
        } else if (constText.matches("[-+]?\\d*\\.\\d*([eE][-+]?\\d+)?|[-+]?\\d+[eE][-+]?\\d+")) {
            constValue = new AdcFloat32(constText);
        } else if (!constText.isEmpty()) {
            AdcInt32 number = new AdcInt32();
            number.setValue(constText);
            constValue = number;
        } else {
            constValue = null;
        }
    }

    /**
     * A file of an older build saved no text: its operand's constant data, read just before, is
     * the value.
     */
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (constText.isEmpty() && parent instanceof AdcDataOperand
                && ((AdcDataOperand) parent).getData() instanceof Integer) {
            setConstText(((AdcDataOperand) parent).getData().toString());
        }
    }

    public AdcDataType getConstValue() {
        return constValue;
    }

    public int getIntValue() {
        return constValue != null ? constValue.intValue() : 0;
    }

    /**
     * The value as a number: Integer for integers and booleans, Float for floats, null for strings.
     */
    public Number getNumber() {
        if (constValue instanceof AdcFloat32) {
            return ((AdcFloat32) constValue).floatValue();
        }
        return constValue instanceof AdcString || constValue == null ? null : (Number) Integer.valueOf(constValue.intValue());
    }

    @Override
    public String getTagName() {
        return constText;
    }

    @Override
    public int getDataType() {
        return constValue != null ? constValue.getDataTypeEnum().getTypeNumber() : 0;
    }

    @Override
    public AdcDataType getInitValue() {
        return constValue;
    }

    /** The value the PLC reports (ConstantMonitor); a read leaves the constant itself as written. */
    @Override
    public AdcDataType getCurnValue() {
        return curnValue;
    }

    @Override
    public void setCurnValue(AdcDataType value) {
        curnValue = value;
    }

    @Override
    public AdcDataType getEditValue() {
        return editValue;
    }

    @Override
    public void setEditValue(AdcDataType editValue) {
        this.editValue = editValue;
    }

    /**
     * Sets the edit value from text written as a constant is.
     */
    @Override
    public void setEditValue(String text) {
        editValue = new AdcConstTag(text).getConstValue();
    }

    /**
     * An array element's index slot holds a constant index by its value, as ForceTagWriteTask
     * puts it there; a tag index is named by its id.
     */
    @Override
    public long[] getAllLongSystemIds() {
        return new long[] { getIntValue() };
    }

    @Override
    public MonitorType getMonitorType() {
        return MonitorType.CONSTANT;
    }

    @Override
    public boolean isValid() {
        return constValue != null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcConstTag && constText.equals(((AdcConstTag) other).constText);
    }

    @Override
    public int hashCode() {
        return constText.hashCode();
    }

    @Override
    public Object clone() {
        AdcConstTag copy = (AdcConstTag) super.clone();
        copy.constValue = constValue != null ? (AdcDataType) constValue.clone() : null;
        return copy;
    }
}
