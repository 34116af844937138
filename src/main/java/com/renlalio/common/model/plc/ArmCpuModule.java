/*
 * Base of the CPU modules built on an ARM processor; they state how many module blocks they can
 * hold.
 */
package com.renlalio.common.model.plc;

public abstract class ArmCpuModule extends AdcCpuModule {

	/**
	 * How many module blocks the CPU can hold.
	 */
	public abstract int getModuleBlockCapacity();
}
