/*
 * Timed output coil: keeps its boolean operand on for the given time after the rung turns true.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_TMD extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_TMD() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_TMD(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_TMD DefaultInstance() {
		return new AdcInst_TMD("Timed Output");
	}

	@Override
	public String getInstructionName() {
		return "TMD";
	}

}
