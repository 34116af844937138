/*
 * Base of the function blocks that work an input operand into an output operand; each lists the
 * two among its operands in its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcInputOutputFunctionBlock extends AdcInputFunctionBlock {

	private AdcDataOperand output = null;

	/** Default instantiation constructor for JAXB */
	public AdcInputOutputFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcInputOutputFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getOutput() {
		return resolveOperand(this.output);
	}

	public void setOutput(AdcDataOperand output) {
		this.output = output;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInputOutputFunctionBlock) {
			AdcInputOutputFunctionBlock dest = (AdcInputOutputFunctionBlock) oDestination;
			dest.output = cloneOperand(this.output);
		}
		return super.copy(oDestination);
	}
}
