/*
 * Status bits of a four-channel analog module: module failed (bit 25) and one out-of-range
 * bit per channel (bits 1 to 4).
 */
package com.renlalio.common.model.plc;

class MstFailOutOfRange extends ChannelStatusProvider {

	MstFailOutOfRange() {
		addChannelBits(1, 4, AdcIoModule.MstLabels.OUT_OF_RANGE);
		addBit(25);
	}
}
