/*
 * Base of the function blocks that work a list of input values into one output operand; the
 * output is listed first among the operands, then the inputs.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcInputListFunctionBlock extends AdcFunctionBlock {

	private AdcDataOperand output = null;
	private Vector<AdcDataOperand> inputValues = new Vector<AdcDataOperand>();

	/** Default instantiation constructor for JAXB */
	public AdcInputListFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcInputListFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getOutput() {
		return resolveOperand(this.output);
	}

	public void setOutput(AdcDataOperand output) {
		this.output = output;
	}

	@XmlElement
	public Vector<AdcDataOperand> getInputValues() {
		return inputValues;
	}

	public void setInputValues(Vector<AdcDataOperand> inputValues) {
		this.inputValues = inputValues;
	}

	/** The operands of this instruction: the output, then the input values. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutput());
		retval.addAll(this.inputValues);
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInputListFunctionBlock) {
			AdcInputListFunctionBlock dest = (AdcInputListFunctionBlock) oDestination;
			dest.output = cloneOperand(this.output);
			dest.inputValues = cloneOperands(this.inputValues);
		}
		return super.copy(oDestination);
	}
}
