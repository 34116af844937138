/*
 * PX end terminal of an expansion; it replaces a bus end terminal when a block is adjusted.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_902 extends PxEndModule {

}
