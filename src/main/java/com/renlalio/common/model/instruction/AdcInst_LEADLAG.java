/*
 * Lead/lag filter: filters the input with the lead and lag gains into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_LEADLAG extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand inputValue = null;
	private AdcDataOperand leadGain = null;
	private AdcDataOperand lagGain = null;
	private AdcDataOperand outputValue = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_LEADLAG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_LEADLAG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_LEADLAG DefaultInstance() {
		return new AdcInst_LEADLAG("Lead/Lag");
	}

	@Override
	public String getInstructionName() {
		return "LEADLAG";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getInputValue() {
		return resolveOperand(this.inputValue);
	}

	public void setInputValue(AdcDataOperand inputValue) {
		this.inputValue = inputValue;
	}

	@XmlElement
	public AdcDataOperand getLeadGain() {
		return resolveOperand(this.leadGain);
	}

	public void setLeadGain(AdcDataOperand leadGain) {
		this.leadGain = leadGain;
	}

	@XmlElement
	public AdcDataOperand getLagGain() {
		return resolveOperand(this.lagGain);
	}

	public void setLagGain(AdcDataOperand lagGain) {
		this.lagGain = lagGain;
	}

	@XmlElement
	public AdcDataOperand getOutputValue() {
		return resolveOperand(this.outputValue);
	}

	public void setOutputValue(AdcDataOperand outputValue) {
		this.outputValue = outputValue;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getInputValue());
		retval.add(getLeadGain());
		retval.add(getLagGain());
		retval.add(getOutputValue());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_LEADLAG) {
			AdcInst_LEADLAG dest = (AdcInst_LEADLAG) oDestination;
			dest.inputValue = cloneOperand(this.inputValue);
			dest.leadGain = cloneOperand(this.leadGain);
			dest.lagGain = cloneOperand(this.lagGain);
			dest.outputValue = cloneOperand(this.outputValue);
		}
		return super.copy(oDestination);
	}
}
