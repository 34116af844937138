/*
 * Disable instruction: disables the rest of the task while its rung is true.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_DIS extends AdcProgramControlContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_DIS() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_DIS(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_DIS DefaultInstance() {
		return new AdcInst_DIS("Disable");
	}

	@Override
	public String getInstructionName() {
		return "DIS";
	}

}
