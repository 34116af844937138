/*
 * End-of-program instruction: ends the scan of the task.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_END extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_END() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_END(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_END DefaultInstance() {
		return new AdcInst_END("Program End");
	}

	@Override
	public String getInstructionName() {
		return "END";
	}

}
