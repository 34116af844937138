/*
 * Kind of RTD input module.
 */
package com.renlalio.common.model.plc;

public interface AdcRTDModule extends AdcTemperatureModule {

}
