/*
 * GS drive read: reads parameters of the drive it is bound to.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_GSR extends AdcGsInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GSR() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GSR(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GSR DefaultInstance() {
		return new AdcInst_GSR("GS Drive Read");
	}

	@Override
	public String getInstructionName() {
		return "GSR";
	}

}
