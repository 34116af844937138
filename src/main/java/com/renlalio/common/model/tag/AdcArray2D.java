/*
 * Two-dimensional array value.
 */
package com.renlalio.common.model.tag;


public class AdcArray2D extends AdcArray {
    public AdcArray2D() {
    }

    public AdcArray2D(AdcDataType adcDataType, int[] ints) {
        throw new UnsupportedOperationException("gap");
    }
}
