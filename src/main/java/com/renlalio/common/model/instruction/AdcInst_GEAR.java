/*
 * Motion electronic gearing of a slave axis to a master; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_GEAR extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GEAR() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GEAR(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GEAR DefaultInstance() {
		return new AdcInst_GEAR("Electronic Gearing");
	}

	@Override
	public String getInstructionName() {
		return "GEAR";
	}

}
