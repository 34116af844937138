/*
 * Plain integer holder used as a table cell value for string length, rows and columns.
 */
package com.renlalio.common.model.tag;

public class AdcInteger {

    private int value;

    public AdcInteger() {
    }

    public AdcInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdcInteger && ((AdcInteger) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
