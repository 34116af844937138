/*
 * Motion blended velocity move; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_BVMOVE extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_BVMOVE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_BVMOVE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_BVMOVE DefaultInstance() {
		return new AdcInst_BVMOVE("Blended Velocity Move");
	}

	@Override
	public String getInstructionName() {
		return "BVMOVE";
	}

}
