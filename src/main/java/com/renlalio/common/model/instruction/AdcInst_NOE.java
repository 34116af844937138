/*
 * Normally-open edge contact: passes power for one scan when its operand changes (rising or
 * falling edge).
 */
package com.renlalio.common.model.instruction;


public class AdcInst_NOE extends AdcEdgeContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NOE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NOE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NOE DefaultInstance() {
		return new AdcInst_NOE("Normally Open Edge Contact");
	}

	@Override
	public String getInstructionName() {
		return "NOE";
	}

}
