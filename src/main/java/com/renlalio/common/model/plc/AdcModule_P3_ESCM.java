/*
 * P3 Ethernet/serial communication module; it counts as a communication interface of its group.
 */
package com.renlalio.common.model.plc;

public class AdcModule_P3_ESCM extends AdcModule implements AdcP3Module, AdcEnetSerInterfaceModule, AdcCommInterfaceModule {

}
