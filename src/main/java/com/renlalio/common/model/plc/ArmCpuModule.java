/*
 * Base of ARM-based CPU modules.
 */
package com.renlalio.common.model.plc;

public abstract class ArmCpuModule extends AdcCpuModule {

}
