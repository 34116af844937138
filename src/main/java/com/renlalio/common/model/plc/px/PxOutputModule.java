/*
 * PX terminal with outputs.
 */
package com.renlalio.common.model.plc.px;

public interface PxOutputModule {

}
