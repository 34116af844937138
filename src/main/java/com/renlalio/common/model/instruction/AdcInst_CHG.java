/*
 * Rate of change: the change of the input per sample period into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_CHG extends AdcInputOutputFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand sampleRate = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_CHG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_CHG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_CHG DefaultInstance() {
		return new AdcInst_CHG("Rate of Change");
	}

	@Override
	public String getInstructionName() {
		return "CHG";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getSampleRate() {
		return resolveOperand(this.sampleRate);
	}

	public void setSampleRate(AdcDataOperand sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getSampleRate());
		retval.add(getInput());
		retval.add(getOutput());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_CHG) {
			AdcInst_CHG dest = (AdcInst_CHG) oDestination;
			dest.sampleRate = cloneOperand(this.sampleRate);
		}
		return super.copy(oDestination);
	}
}
