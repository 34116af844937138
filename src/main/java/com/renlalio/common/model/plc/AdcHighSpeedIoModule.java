/*
 * High-speed I/O module: module name, named channels and channel display number.
 */
package com.renlalio.common.model.plc;

public interface AdcHighSpeedIoModule {

}
