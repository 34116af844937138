/*
 * Stage counter: counts stage transitions; shares the counter registry with CNT.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SGCNT extends AdcStageInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SGCNT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SGCNT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SGCNT DefaultInstance() {
		return new AdcInst_SGCNT("Stage Counter");
	}

	@Override
	public String getInstructionName() {
		return "SGCNT";
	}

}
