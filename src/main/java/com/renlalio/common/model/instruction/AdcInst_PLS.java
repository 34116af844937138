/*
 * Pulse output on a high-speed output channel; runs every scan.
 */
package com.renlalio.common.model.instruction;

public class AdcInst_PLS extends AdcChannelInstruction {

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PLS() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PLS(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PLS DefaultInstance() {
		return new AdcInst_PLS("Pulse Output");
	}

	@Override
	public String getInstructionName() {
		return "PLS";
	}
}
