/*
 * PX bus adapter; it is added before a PX_B terminal.
 */
package com.renlalio.common.model.plc.px;

public class AdcModule_PX_970 extends PxModule implements PxAnonymousModule {

}
