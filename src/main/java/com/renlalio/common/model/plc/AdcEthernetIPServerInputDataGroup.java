/*
 * Input data block of the CPU's EtherNet/IP server (data the PLC receives).
 */
package com.renlalio.common.model.plc;

public class AdcEthernetIPServerInputDataGroup extends AdcEthernetIPServerDataGroup {

	/**
	 * The code of the input direction in BlockType.
	 */
	@Override
	public int getBlockType() {
		throw new UnsupportedOperationException("gap");
	}
}
