/*
 * ASCII compare: compares the given number of characters of two strings into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_ACMP extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand string1Input = null;
	private AdcDataOperand string2Input = null;
	private AdcDataOperand outputValue = null;
	private AdcDataOperand numberOfChars = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_ACMP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_ACMP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_ACMP DefaultInstance() {
		return new AdcInst_ACMP("ASCII Compare");
	}

	@Override
	public String getInstructionName() {
		return "ACMP";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getString1Input() {
		return resolveOperand(this.string1Input);
	}

	public void setString1Input(AdcDataOperand string1Input) {
		this.string1Input = string1Input;
	}

	@XmlElement
	public AdcDataOperand getString2Input() {
		return resolveOperand(this.string2Input);
	}

	public void setString2Input(AdcDataOperand string2Input) {
		this.string2Input = string2Input;
	}

	@XmlElement
	public AdcDataOperand getOutputValue() {
		return resolveOperand(this.outputValue);
	}

	public void setOutputValue(AdcDataOperand outputValue) {
		this.outputValue = outputValue;
	}

	@XmlElement
	public AdcDataOperand getNumberOfChars() {
		return resolveOperand(this.numberOfChars);
	}

	public void setNumberOfChars(AdcDataOperand numberOfChars) {
		this.numberOfChars = numberOfChars;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getString1Input());
		retval.add(getString2Input());
		retval.add(getOutputValue());
		retval.add(getNumberOfChars());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_ACMP) {
			AdcInst_ACMP dest = (AdcInst_ACMP) oDestination;
			dest.string1Input = cloneOperand(this.string1Input);
			dest.string2Input = cloneOperand(this.string2Input);
			dest.outputValue = cloneOperand(this.outputValue);
			dest.numberOfChars = cloneOperand(this.numberOfChars);
		}
		return super.copy(oDestination);
	}
}
