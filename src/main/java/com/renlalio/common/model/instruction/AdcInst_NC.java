/*
 * Normally-closed contact: passes power while its boolean operand is off.
 */
package com.renlalio.common.model.instruction;



public class AdcInst_NC extends AdcContact implements AdcContact.NormalContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NC() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NC(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NC DefaultInstance() {
		return new AdcInst_NC("Normally Closed Contact");
	}

	@Override
	public String getInstructionName() {
		return "NC";
	}
	/** The icon code: the shortcut, with an edge mark for edge contacts. */
	@Override
	public String getIconCode(int style, int variant) {
		return getInstructionName();
	}

}
