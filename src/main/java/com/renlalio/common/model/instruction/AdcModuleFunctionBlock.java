/*
 * Base of the function blocks that act on a named I/O or motion module.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcModuleFunctionBlock extends AdcFunctionBlock {

	private String moduleName = "";

	/** Default instantiation constructor for JAXB */
	public AdcModuleFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcModuleFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcModuleFunctionBlock) {
			AdcModuleFunctionBlock dest = (AdcModuleFunctionBlock) oDestination;
			dest.moduleName = this.moduleName;
		}
		return super.copy(oDestination);
	}
}
