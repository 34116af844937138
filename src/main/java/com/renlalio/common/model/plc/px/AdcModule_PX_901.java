/*
 * PX end terminal; it is added after a PX_NONE terminal.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_901 extends PxEndModule {

}
