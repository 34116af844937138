/*
 * Status bits of an eight-channel module: one fault bit per channel (bits 1 to 8).
 */
package com.renlalio.common.model.plc;

class MstChannelFault extends ChannelStatusProvider {

	MstChannelFault() {
		addChannelBits(1, 8, AdcIoModule.MstLabels.CHANNEL_FAULT);
	}
}
