/*
 * Stage jump: moves control from the current stage to the target stage.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SGJMP extends AdcStageInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SGJMP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SGJMP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SGJMP DefaultInstance() {
		return new AdcInst_SGJMP("Stage Jump");
	}

	@Override
	public String getInstructionName() {
		return "SGJMP";
	}

}
