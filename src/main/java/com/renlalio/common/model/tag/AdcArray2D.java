/*
 * Two-dimensional array value: dimension 0 is the column, dimension 1 the row.
 */
package com.renlalio.common.model.tag;

public class AdcArray2D extends AdcArray1D {

    public AdcArray2D(AdcDataType template, int[] dims) {
        super(template, dims);
    }

    /** For the project file reader. */
    AdcArray2D() {
    }
}
