/*
 * Discrete input kind shared by PX and slotted modules.
 */
package com.renlalio.common.model.plc;

public interface CommonDiscreteInputModule extends CommonInputModule {

}
