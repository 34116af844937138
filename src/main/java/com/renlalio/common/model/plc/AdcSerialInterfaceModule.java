/*
 * Kind of serial interface module.
 */
package com.renlalio.common.model.plc;

public interface AdcSerialInterfaceModule {

}
