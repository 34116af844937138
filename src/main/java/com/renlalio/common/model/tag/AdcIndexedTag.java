/*
 * A tag reference that selects part of another tag by index; the index may be constant.
 */
package com.renlalio.common.model.tag;

public interface AdcIndexedTag {

    boolean hasConstIndex();

    /**
     * The 1-based constant index, or null when any index is variable.
     */
    int[] getConstIndex();

    AdcAbstractTag[] getIndexes();
}
