/*
 * Status bits of an eight-channel module: one fault bit per channel (bits 1 to 8) and one
 * missing-24V bit per supply group (bits 17 on).
 */
package com.renlalio.common.model.plc;

class MstChannelFaultMissing24V extends ChannelStatusProvider {

	MstChannelFaultMissing24V(final int groups) {
		addChannelBits(1, 8, AdcIoModule.MstLabels.CHANNEL_FAULT);
		addChannelBits(17, groups, AdcIoModule.MstLabels.EXT_24V);
	}
}
