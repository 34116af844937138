/*
 * Stage reset: turns off the given stage.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SGRST extends AdcStageInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SGRST() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SGRST(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SGRST DefaultInstance() {
		return new AdcInst_SGRST("Stage Reset");
	}

	@Override
	public String getInstructionName() {
		return "SGRST";
	}

}
