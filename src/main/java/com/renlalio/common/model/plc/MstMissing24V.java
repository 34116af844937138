/*
 * Status bits of a module with external 24V supplies: one missing-24V bit per supply group
 * (bits 17 on).
 */
package com.renlalio.common.model.plc;

class MstMissing24V extends ChannelStatusProvider {

	MstMissing24V(final int groups) {
		addChannelBits(17, groups, AdcIoModule.MstLabels.EXT_24V);
	}
}
