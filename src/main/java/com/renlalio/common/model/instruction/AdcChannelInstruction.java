/*
 * Base of the high-speed input module's channel instructions: the module and the channel they act
 * on, by name.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcChannelInstruction extends AdcInstruction implements HsModelIfc.HsInputNameInstruction, HsModelIfc.HsModuleNameInstruction {

	private String moduleName = "";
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
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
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
			dest.moduleName = this.moduleName;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
