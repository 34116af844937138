/*
 * PX bus adapter; it is added before a PX_A terminal.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_940 extends PxModule implements PxAnonymousModule {

}
