/*
 * Network write: writes tags of this project to the tags of another project in a PLC over
 * Ethernet or serial, polled or on demand, with status bits. It maps its tags as the network
 * read does, so it keeps the read's settings; its editor is AdcInst_WX_Editor.
 */
package com.renlalio.common.model.instruction;

public class AdcInst_WX extends AdcInst_RX {

	/** Default instantiation constructor for JAXB */
	public AdcInst_WX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_WX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_WX DefaultInstance() {
		return new AdcInst_WX("Network Write");
	}

	@Override
	public String getInstructionName() {
		return "WX";
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_WX());
	}
}
