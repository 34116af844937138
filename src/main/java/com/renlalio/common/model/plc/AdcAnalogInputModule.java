/*
 * Analog input module.
 */
package com.renlalio.common.model.plc;

public abstract class AdcAnalogInputModule extends AdcIoModule implements CommonInputModule {

}
