/*
 * Output data block of the CPU's EtherNet/IP server (data the PLC sends).
 */
package com.renlalio.common.model.plc;

public class AdcEthernetIPServerOutputDataGroup extends AdcEthernetIPServerDataGroup {

	/**
	 * The code of the output direction in BlockType.
	 */
	@Override
	public int getBlockType() {
		throw new UnsupportedOperationException("gap");
	}
}
