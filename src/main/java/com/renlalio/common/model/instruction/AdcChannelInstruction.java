/*
 * Base of the high-speed output channel instructions: the channel they act on, by name.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcChannelInstruction extends AdcInstruction implements HsModelIfc.HsInputNameInstruction {

	private String channelName = "";

	/** Default instantiation constructor for JAXB */
	public AdcChannelInstruction() {
		super();
	}

	/** Construct with the given display name */
	public AdcChannelInstruction(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcChannelInstruction) {
			AdcChannelInstruction dest = (AdcChannelInstruction) oDestination;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
