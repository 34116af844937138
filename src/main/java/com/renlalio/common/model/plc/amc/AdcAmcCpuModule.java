/*
 * Head module in slot 0 of an AMC group; it stands for the AMC's own controller.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcModule;

public class AdcAmcCpuModule extends AdcModule {

}
