/*
 * Reset coil: turns its boolean operand off while the rung is true.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_RST extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RST() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RST(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RST DefaultInstance() {
		return new AdcInst_RST("Reset Coil");
	}

	@Override
	public String getInstructionName() {
		return "RST";
	}

}
