/*
 * End of a PX expansion block.
 */
package com.renlalio.common.model.plc.px;

public abstract class PxEndModule extends PxModule {

}
