/*
 * The CPU's local I/O base group.
 */
package com.renlalio.common.model.plc;


public class AdcLocalBaseGroup extends AdcBaseGroup {
    public AdcLocalBaseGroup() {
    }
}
