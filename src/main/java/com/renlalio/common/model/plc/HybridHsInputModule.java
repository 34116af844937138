/*
 * Hybrid high-speed input module.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.plc.hsio.AdcHsInputModule;

public class HybridHsInputModule extends AdcHsInputModule {

}
