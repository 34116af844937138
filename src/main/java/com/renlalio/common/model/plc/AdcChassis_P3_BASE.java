/*
 * The P3 base that New Project puts the chosen P3 CPU in: slot 0 for the CPU and one slot for each
 * of the 11 I/O modules P3Chassis.graphicInfo makes room for.
 */
package com.renlalio.common.model.plc;

public class AdcChassis_P3_BASE extends P3Chassis {

	public AdcChassis_P3_BASE() {
		setNumSlots(1 + 11);
	}
}
