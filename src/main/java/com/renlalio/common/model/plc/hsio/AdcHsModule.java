/*
 * High-speed module: module name, options, two channel setups, command id and scan memory block.
 */
package com.renlalio.common.model.plc.hsio;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;

public abstract class AdcHsModule extends AdcModule implements HsNamedModuleDictionaryIfc {

}
