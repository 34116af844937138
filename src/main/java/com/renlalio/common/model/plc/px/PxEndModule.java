/*
 * End terminal of a Protos X block.
 */
package com.renlalio.common.model.plc.px;

public abstract class PxEndModule extends PxModule implements PxAnonymousModule {

}
