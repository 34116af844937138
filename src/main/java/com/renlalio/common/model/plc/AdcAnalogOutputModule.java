/*
 * Analog output module.
 */
package com.renlalio.common.model.plc;

public abstract class AdcAnalogOutputModule extends AdcIoModule implements CommonOutputModule, AdcCommonAoModule {

}
