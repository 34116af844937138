/*
 * Motion blended move; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_BMOVE extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_BMOVE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_BMOVE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_BMOVE DefaultInstance() {
		return new AdcInst_BMOVE("Blended Move");
	}

	@Override
	public String getInstructionName() {
		return "BMOVE";
	}

}
