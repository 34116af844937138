/*
 * PID loop instruction; runs every scan and is tuned from the PID tuning view.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_PID extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PID() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PID(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PID DefaultInstance() {
		return new AdcInst_PID("PID Loop");
	}

	@Override
	public String getInstructionName() {
		return "PID";
	}

}
