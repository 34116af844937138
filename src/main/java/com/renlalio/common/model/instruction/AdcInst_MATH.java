/*
 * Math formula: evaluates the formula into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_MATH extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand output = null;
	private String displayFormula = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MATH() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MATH(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MATH DefaultInstance() {
		return new AdcInst_MATH("Math");
	}

	@Override
	public String getInstructionName() {
		return "MATH";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getOutput() {
		return resolveOperand(this.output);
	}

	public void setOutput(AdcDataOperand output) {
		this.output = output;
	}

	@XmlElement
	public String getDisplayFormula() {
		return displayFormula;
	}

	public void setDisplayFormula(String displayFormula) {
		this.displayFormula = displayFormula;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutput());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_MATH) {
			AdcInst_MATH dest = (AdcInst_MATH) oDestination;
			dest.output = cloneOperand(this.output);
			dest.displayFormula = this.displayFormula;
		}
		return super.copy(oDestination);
	}
}
