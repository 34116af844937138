/*
 * Or-output coil: ORs the rung result into its boolean operand.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_OROUT extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_OROUT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_OROUT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_OROUT DefaultInstance() {
		return new AdcInst_OROUT("Or Out Coil");
	}

	@Override
	public String getInstructionName() {
		return "OROUT";
	}

}
