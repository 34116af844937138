/*
 * Literal constant operand (integer, float or text) used where an instruction takes a tag.
 */
package com.renlalio.common.model.tag;


public class AdcConstTag extends AdcAbstractTag {
    private String prefix;

    public AdcConstTag() {
    }

    public AdcConstTag(AdcString adcString) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcConstTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcConstTag(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcConstTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getIntValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getName() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumber() {
        throw new UnsupportedOperationException("gap");
    }

    public String getPrefix() {
        return prefix;
    }

    public Object getTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void setConstText(String constText) {
        throw new UnsupportedOperationException("gap");
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
