/*
 * Motion velocity move; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_VMOVE extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_VMOVE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_VMOVE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_VMOVE DefaultInstance() {
		return new AdcInst_VMOVE("Velocity Move");
	}

	@Override
	public String getInstructionName() {
		return "VMOVE";
	}

}
