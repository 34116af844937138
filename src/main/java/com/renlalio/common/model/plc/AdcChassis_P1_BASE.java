/*
 * The P1 base that New Project puts the chosen P1 CPU in: slot 0 for the CPU and one slot for each
 * of 10 I/O modules, the tenth being the extended slot that FeatureRegistry marks on a P1-540 base
 * holding more than nine modules.
 */
package com.renlalio.common.model.plc;

public class AdcChassis_P1_BASE extends AdcBaseChassis implements SlottedBaseChassis, AdcP1ModelObject {

	public static final SlottedGraphicInfo graphicInfo = new SlottedGraphicInfo(10, 10, 30, 60, 70, 50, 200, 10);

	public AdcChassis_P1_BASE() {
		setGraphicInfo(graphicInfo);
		setNumSlots(1 + 10);
	}
}
