/*
 * P3-530 CPU: a CPU of the P3 platform that a linked PLC may report (FeatureRegistry lists its
 * firmware features). The sources give it nothing of its own beyond its catalogue id, which is its
 * image id here; its ports, base and parts are the P3-550's.
 */
package com.renlalio.common.model.plc;

public class AdcModule_P3_530 extends AdcModule_P3_550 {

	@Override
	public int getImageId() {
		return 0x3530;
	}
}
