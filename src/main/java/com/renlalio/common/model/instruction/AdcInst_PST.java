/*
 * Pulse output setup on a high-speed output channel; runs every scan.
 */
package com.renlalio.common.model.instruction;

public class AdcInst_PST extends AdcChannelInstruction {

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PST() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PST(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PST DefaultInstance() {
		return new AdcInst_PST("Pulse Output Setup");
	}

	@Override
	public String getInstructionName() {
		return "PST";
	}
}
