/*
 * One-dimensional array value.
 */
package com.renlalio.common.model.tag;


public class AdcArray1D extends AdcArray {
    public AdcArray1D() {
    }

    public AdcArray1D(AdcDataType adcDataType, int[] ints) {
        throw new UnsupportedOperationException("gap");
    }
}
