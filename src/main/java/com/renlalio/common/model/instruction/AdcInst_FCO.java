/*
 * Filtered count output instruction of a high-speed module; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_FCO extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_FCO() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_FCO(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_FCO DefaultInstance() {
		return new AdcInst_FCO("Filtered Count Output");
	}

	@Override
	public String getInstructionName() {
		return "FCO";
	}

}
