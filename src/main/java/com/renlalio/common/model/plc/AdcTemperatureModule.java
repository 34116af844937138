/*
 * Temperature input module: range, resolution, burnout and temperature scale options.
 */
package com.renlalio.common.model.plc;

public interface AdcTemperatureModule {

}
