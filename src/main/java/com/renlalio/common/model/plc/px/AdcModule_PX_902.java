/*
 * PX end terminal used as a replacement when a block is adjusted.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_902 extends PxEndModule {

}
