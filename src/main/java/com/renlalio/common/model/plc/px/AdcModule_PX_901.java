/*
 * PX end terminal added after a PX_NONE module.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_901 extends PxEndModule {

}
