/*
 * Counter instruction; registered in the project counter list.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_CNT extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_CNT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_CNT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_CNT DefaultInstance() {
		return new AdcInst_CNT("Counter");
	}

	@Override
	public String getInstructionName() {
		return "CNT";
	}

}
