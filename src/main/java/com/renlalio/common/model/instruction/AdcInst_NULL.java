/*
 * Placeholder in the lower rows of an instruction that spans several rungs; its position is its
 * row offset from the instruction.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_NULL extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int position = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NULL() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NULL(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NULL DefaultInstance() {
		return new AdcInst_NULL("Placeholder");
	}

	@Override
	public String getInstructionName() {
		return "NULL";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_NULL) {
			AdcInst_NULL dest = (AdcInst_NULL) oDestination;
			dest.position = this.position;
		}
		return super.copy(oDestination);
	}
}
