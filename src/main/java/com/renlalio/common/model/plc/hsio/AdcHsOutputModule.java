/*
 * High-speed output (pulse) module.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcP3Module;

public class AdcHsOutputModule extends AdcHsModule implements AdcHighSpeedIoModule, AdcP3Module {

}
