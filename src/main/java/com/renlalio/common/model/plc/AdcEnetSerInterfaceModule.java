/*
 * Kind of Ethernet/serial communication module.
 */
package com.renlalio.common.model.plc;

public interface AdcEnetSerInterfaceModule {

}
