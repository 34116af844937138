/*
 * High-speed counter input module.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;

public class AdcHsInputModule extends AdcHsModule implements AdcHighSpeedIoModule {

}
