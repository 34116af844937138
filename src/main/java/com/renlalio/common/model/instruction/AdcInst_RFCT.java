/*
 * Refresh instruction compiled into an RFCT statement.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_RFCT extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RFCT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RFCT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RFCT DefaultInstance() {
		return new AdcInst_RFCT("Refresh Function");
	}

	@Override
	public String getInstructionName() {
		return "RFCT";
	}

}
