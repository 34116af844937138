/*
 * GS drive write: writes parameters of the drive it is bound to.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_GSW extends AdcGsInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GSW() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GSW(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GSW DefaultInstance() {
		return new AdcInst_GSW("GS Drive Write");
	}

	@Override
	public String getInstructionName() {
		return "GSW";
	}

}
