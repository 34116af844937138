/*
 * No-operation instruction: does nothing; fills the end of a new rung.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_NOP extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NOP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NOP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NOP DefaultInstance() {
		return new AdcInst_NOP("No Operation");
	}

	@Override
	public String getInstructionName() {
		return "NOP";
	}

}
