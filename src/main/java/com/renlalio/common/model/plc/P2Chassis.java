/*
 * Slotted base of the P2 platform. graphicInfo holds the drawing sizes shared by all P2 bases
 * (pads, module offset, icon widths and heights, and room for 9 I/O modules).
 */
package com.renlalio.common.model.plc;

public abstract class P2Chassis extends AdcBaseChassis implements SlottedBaseChassis, AdcP2ModelObject {

	public static final SlottedGraphicInfo graphicInfo = new SlottedGraphicInfo(10, 10, 30, 60, 70, 50, 200, 9);

	public P2Chassis() {
		setGraphicInfo(graphicInfo);
	}
}
