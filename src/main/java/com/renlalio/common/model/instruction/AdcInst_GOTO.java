/*
 * Motion go-to-position move; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_GOTO extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GOTO() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GOTO(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GOTO DefaultInstance() {
		return new AdcInst_GOTO("Go To Position");
	}

	@Override
	public String getInstructionName() {
		return "GOTO";
	}

}
