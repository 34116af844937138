/*
 * Timer instruction; registered in the project timer list.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_TMR extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_TMR() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_TMR(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_TMR DefaultInstance() {
		return new AdcInst_TMR("Timer");
	}

	@Override
	public String getInstructionName() {
		return "TMR";
	}

}
