/*
 * Discrete output kind shared by PX and slotted modules.
 */
package com.renlalio.common.model.plc;

public interface CommonDiscreteOutputModule extends CommonOutputModule {

}
