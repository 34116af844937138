/*
 * String instruction working on ASCII data.
 */
package com.renlalio.common.model.instruction;



public class AdcInst_AFL extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AFL() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AFL(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AFL DefaultInstance() {
		return new AdcInst_AFL("ASCII Find");
	}

	@Override
	public String getInstructionName() {
		return "AFL";
	}
	/** Data type code of the string operands. */
	public static final Integer STRING_DATA_TYPE = Integer.valueOf(4);

}
