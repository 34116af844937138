/*
 * FOR loop end: closes the loop of the same name.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_NEXT extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String loopName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_NEXT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_NEXT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_NEXT DefaultInstance() {
		return new AdcInst_NEXT("Next Loop");
	}

	@Override
	public String getInstructionName() {
		return "NEXT";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getLoopName() {
		return loopName;
	}

	public void setLoopName(String loopName) {
		this.loopName = loopName;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_NEXT) {
			AdcInst_NEXT dest = (AdcInst_NEXT) oDestination;
			dest.loopName = this.loopName;
		}
		return super.copy(oDestination);
	}
}
