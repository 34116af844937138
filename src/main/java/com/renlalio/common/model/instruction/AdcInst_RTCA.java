/*
 * Motion real-time cam instruction; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_RTCA extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RTCA() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RTCA(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RTCA DefaultInstance() {
		return new AdcInst_RTCA("Real-Time Cam");
	}

	@Override
	public String getInstructionName() {
		return "RTCA";
	}

}
