/*
 * Analog module with both inputs and outputs.
 */
package com.renlalio.common.model.plc;

public abstract class AdcAnalogIoModule extends AdcIoModule implements CommonInputModule, CommonOutputModule {

}
