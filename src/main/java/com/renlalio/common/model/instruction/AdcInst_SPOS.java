/*
 * Motion set-position instruction; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SPOS extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SPOS() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SPOS(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SPOS DefaultInstance() {
		return new AdcInst_SPOS("Set Position");
	}

	@Override
	public String getInstructionName() {
		return "SPOS";
	}

}
