/*
 * Slotted base of the P3 platform. graphicInfo holds the drawing sizes shared by all P3 bases
 * (pads, module offset, icon widths and heights, and room for 11 I/O modules).
 */
package com.renlalio.common.model.plc;

public abstract class P3Chassis extends AdcBaseChassis implements SlottedBaseChassis, AdcP3ModelObject {

	public static final SlottedGraphicInfo graphicInfo = new SlottedGraphicInfo(10, 10, 30, 60, 70, 50, 200, 11);

	public P3Chassis() {
		setGraphicInfo(graphicInfo);
	}
}
