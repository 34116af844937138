/*
 * The P2 base that New Project puts the chosen P2 CPU in: slot 0 for the CPU and one slot for each
 * of the 9 I/O modules P2Chassis.graphicInfo makes room for.
 */
package com.renlalio.common.model.plc;

public class AdcChassis_P2_BASE extends P2Chassis {

	public AdcChassis_P2_BASE() {
		setNumSlots(1 + 9);
	}
}
