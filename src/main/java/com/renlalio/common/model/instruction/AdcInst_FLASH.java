/*
 * Flasher coil: blinks its boolean operand with the given on and off times while the rung is
 * true.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_FLASH extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_FLASH() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_FLASH(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_FLASH DefaultInstance() {
		return new AdcInst_FLASH("Flasher");
	}

	@Override
	public String getInstructionName() {
		return "FLASH";
	}

}
