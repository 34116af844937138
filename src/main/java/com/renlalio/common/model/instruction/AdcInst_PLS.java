/*
 * Pulse output on a high-speed output channel; runs every scan.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_PLS extends AdcInstruction implements HsModelIfc.HsInputNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String channelName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PLS() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PLS(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PLS DefaultInstance() {
		return new AdcInst_PLS("Pulse Output");
	}

	@Override
	public String getInstructionName() {
		return "PLS";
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
		return copy(new AdcInst_PLS());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_PLS) {
			AdcInst_PLS dest = (AdcInst_PLS) oDestination;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
