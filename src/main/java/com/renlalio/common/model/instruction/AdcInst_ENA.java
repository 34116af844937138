/*
 * Enable instruction of a high-speed or motion channel, named by its channel.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_ENA extends AdcFunctionBlock implements HsModelIfc.HsInputNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String channelName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_ENA() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_ENA(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_ENA DefaultInstance() {
		return new AdcInst_ENA("Enable Channel");
	}

	@Override
	public String getInstructionName() {
		return "ENA";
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
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_ENA) {
			AdcInst_ENA dest = (AdcInst_ENA) oDestination;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
