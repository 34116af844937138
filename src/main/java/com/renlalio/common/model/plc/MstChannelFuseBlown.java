/*
 * Status bits of an eight-channel module: one fuse-blown bit per channel (bits 1 to 8).
 */
package com.renlalio.common.model.plc;

class MstChannelFuseBlown extends ChannelStatusProvider {

	MstChannelFuseBlown() {
		addChannelBits(1, 8, AdcIoModule.MstLabels.FUSE);
	}
}
