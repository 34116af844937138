/*
 * Status bits of an eight-channel temperature module: module failed (bit 25), not ready
 * (bit 27), and per channel an out-of-range bit (bits 1 to 8) and a burnout bit (bits 9 to 16).
 */
package com.renlalio.common.model.plc;

class MstFailNotReadyOutOfRangeBurnout extends ChannelStatusProvider {

	MstFailNotReadyOutOfRangeBurnout() {
		addChannelBits(1, 8, AdcIoModule.MstLabels.OUT_OF_RANGE);
		addChannelBits(9, 8, AdcIoModule.MstLabels.BURNOUT);
		addBit(25);
		addBit(27);
	}
}
