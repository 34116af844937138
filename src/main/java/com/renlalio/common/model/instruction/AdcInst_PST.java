/*
 * Pulse output setup on a high-speed output channel; runs every scan.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_PST extends AdcInstruction implements HsModelIfc.HsInputNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String channelName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PST() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PST(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PST DefaultInstance() {
		return new AdcInst_PST("Pulse Output Setup");
	}

	@Override
	public String getInstructionName() {
		return "PST";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_PST());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_PST) {
			AdcInst_PST dest = (AdcInst_PST) oDestination;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
