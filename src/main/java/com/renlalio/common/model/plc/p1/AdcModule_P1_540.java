/*
 * P1 CPU 540.
 */
package com.renlalio.common.model.plc.p1;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcP1Module;

public class AdcModule_P1_540 extends AdcCpuModule implements AdcP1Module {

}
