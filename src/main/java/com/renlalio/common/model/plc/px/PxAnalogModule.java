/*
 * Marks Protos X analog terminals, whose values are registers rather than bits.
 */
package com.renlalio.common.model.plc.px;

public interface PxAnalogModule {

}
