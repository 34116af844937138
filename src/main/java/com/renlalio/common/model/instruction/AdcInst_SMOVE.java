/*
 * Motion simple move; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SMOVE extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SMOVE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SMOVE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SMOVE DefaultInstance() {
		return new AdcInst_SMOVE("Simple Move");
	}

	@Override
	public String getInstructionName() {
		return "SMOVE";
	}

}
