/*
 * Peripheral addressed by a node number on the CPU's network (an HMI or a GS drive) rather than by
 * group, base and slot.
 */
package com.renlalio.common.model.plc;

public abstract class AdcPeripheralSlaveModule extends AdcModule {

	private int nodeNumber;

	public AdcPeripheralSlaveModule() {
		super();
	}

	protected AdcPeripheralSlaveModule(final boolean abbrUse) {
		super(abbrUse);
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(final int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}
}
