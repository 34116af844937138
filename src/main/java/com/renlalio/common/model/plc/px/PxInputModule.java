/*
 * PX terminal with inputs.
 */
package com.renlalio.common.model.plc.px;

public interface PxInputModule {

}
