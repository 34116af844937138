/*
 * Base of the blocks that write a module's outputs: the boolean sources of the first three output
 * states; each lists them among its operands in its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcOutputStateFunctionBlock extends AdcModuleFunctionBlock {

	private AdcDataOperand outputState1 = null;
	private AdcDataOperand outputState2 = null;
	private AdcDataOperand outputState3 = null;

	/** Default instantiation constructor for JAXB */
	public AdcOutputStateFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcOutputStateFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getOutputState1() {
		return resolveOperand(this.outputState1);
	}

	public void setOutputState1(AdcDataOperand outputState1) {
		this.outputState1 = outputState1;
	}

	@XmlElement
	public AdcDataOperand getOutputState2() {
		return resolveOperand(this.outputState2);
	}

	public void setOutputState2(AdcDataOperand outputState2) {
		this.outputState2 = outputState2;
	}

	@XmlElement
	public AdcDataOperand getOutputState3() {
		return resolveOperand(this.outputState3);
	}

	public void setOutputState3(AdcDataOperand outputState3) {
		this.outputState3 = outputState3;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcOutputStateFunctionBlock) {
			AdcOutputStateFunctionBlock dest = (AdcOutputStateFunctionBlock) oDestination;
			dest.outputState1 = cloneOperand(this.outputState1);
			dest.outputState2 = cloneOperand(this.outputState2);
			dest.outputState3 = cloneOperand(this.outputState3);
		}
		return super.copy(oDestination);
	}
}
