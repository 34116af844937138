/*
 * Plain integer holder used as a cell value for string length, rows and columns.
 */
package com.renlalio.common.model.tag;


public class AdcInteger {
    public AdcInteger() {
    }

    public AdcInteger(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int intValue() {
        throw new UnsupportedOperationException("gap");
    }
}
