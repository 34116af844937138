/*
 * Input data block of the CPU's EtherNet/IP server (data the PLC receives).
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.block.BlockType;

public class AdcEthernetIPServerInputDataGroup extends AdcEthernetIPServerDataGroup {

	/**
	 * The code of the input direction in BlockType.
	 */
	@Override
	public int getBlockType() {
		return BlockType.INPUT.getCode();
	}
}
