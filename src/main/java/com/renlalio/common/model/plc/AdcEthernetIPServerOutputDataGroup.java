/*
 * Output data block of the CPU's EtherNet/IP server (data the PLC sends).
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.block.BlockType;

public class AdcEthernetIPServerOutputDataGroup extends AdcEthernetIPServerDataGroup {

	/**
	 * The code of the output direction in BlockType.
	 */
	@Override
	public int getBlockType() {
		return BlockType.OUTPUT.getCode();
	}
}
