/*
 * Normally-closed edge contact: the inverted edge test of its operand.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_NCE extends AdcEdgeContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NCE() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NCE(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NCE DefaultInstance() {
		return new AdcInst_NCE("Normally Closed Edge Contact");
	}

	@Override
	public String getInstructionName() {
		return "NCE";
	}

}
