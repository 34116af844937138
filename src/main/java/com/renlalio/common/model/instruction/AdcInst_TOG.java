/*
 * Toggle coil: flips its boolean operand on each rising rung edge.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_TOG extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_TOG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_TOG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_TOG DefaultInstance() {
		return new AdcInst_TOG("Toggle Coil");
	}

	@Override
	public String getInstructionName() {
		return "TOG";
	}

}
