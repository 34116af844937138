/*
 * Output coil: writes the rung result to its boolean operand.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_OUT extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_OUT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_OUT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_OUT DefaultInstance() {
		return new AdcInst_OUT("Out Coil");
	}

	@Override
	public String getInstructionName() {
		return "OUT";
	}

}
