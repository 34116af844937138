/*
 * Motion axis registration; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_AREG extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AREG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AREG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AREG DefaultInstance() {
		return new AdcInst_AREG("Axis Registration");
	}

	@Override
	public String getInstructionName() {
		return "AREG";
	}

}
