/*
 * Marks the module classes that belong to remote base groups of a PLC, as opposed to the CPU's
 * local group.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;

public interface RemotePlcComponent extends ModelAware {
}
