/*
 * Non-editable placeholder PX module.
 */
package com.renlalio.common.model.plc.px;

public class PxAnonymousModule extends PxModule {

}
