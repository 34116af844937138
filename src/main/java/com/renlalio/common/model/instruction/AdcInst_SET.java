/*
 * Set coil: turns its boolean operand on while the rung is true.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_SET extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_SET() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_SET(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_SET DefaultInstance() {
		return new AdcInst_SET("Set Coil");
	}

	@Override
	public String getInstructionName() {
		return "SET";
	}

}
