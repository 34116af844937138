/*
 * Value of a structure tag, named by its structure type.
 */
package com.renlalio.common.model.tag;


public class AdcStructure extends AdcDataType {
    public AdcStructure() {
    }

    public AdcStructure(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }
}
