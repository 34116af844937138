/*
 * Base of the function blocks that work on an input operand; each lists it among its operands in
 * its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcInputFunctionBlock extends AdcFunctionBlock {

	private AdcDataOperand input = null;

	/** Default instantiation constructor for JAXB */
	public AdcInputFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcInputFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getInput() {
		return resolveOperand(this.input);
	}

	public void setInput(AdcDataOperand input) {
		this.input = input;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInputFunctionBlock) {
			AdcInputFunctionBlock dest = (AdcInputFunctionBlock) oDestination;
			dest.input = cloneOperand(this.input);
		}
		return super.copy(oDestination);
	}
}
