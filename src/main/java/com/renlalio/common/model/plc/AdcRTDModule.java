/*
 * Kind of RTD temperature input module.
 */
package com.renlalio.common.model.plc;

public interface AdcRTDModule extends AdcTemperatureModule {

}
