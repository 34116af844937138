/*
 * Base of numeric tag values: the value can also be set from its bit pattern.
 */
package com.renlalio.common.model.tag;

public abstract class AdcNumber extends AdcDataType {

    /**
     * Sets the value from its bit pattern, as read from the PLC.
     */
    public abstract void setBitPattern(int bits);
}
