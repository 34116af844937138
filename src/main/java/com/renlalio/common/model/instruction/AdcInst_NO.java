/*
 * Normally-open contact: passes power while its boolean operand is on.
 */
package com.renlalio.common.model.instruction;



public class AdcInst_NO extends AdcContact implements AdcContact.NormalContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NO() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NO(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NO DefaultInstance() {
		return new AdcInst_NO("Normally Open Contact");
	}

	@Override
	public String getInstructionName() {
		return "NO";
	}
	/** The icon code: the shortcut, with an edge mark for edge contacts. */
	@Override
	public String getIconCode(int style, int variant) {
		return getInstructionName();
	}

}
