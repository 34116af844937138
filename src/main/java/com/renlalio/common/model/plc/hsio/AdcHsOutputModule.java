/*
 * High-speed output (pulse) module.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;

public class AdcHsOutputModule extends AdcHsModule implements AdcHighSpeedIoModule {

}
