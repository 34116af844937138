/*
 * Average of change: smooths the input with the averaging constant into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_AVGC extends AdcInputOutputFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand averageConstant = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AVGC() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AVGC(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AVGC DefaultInstance() {
		return new AdcInst_AVGC("Average of Change");
	}

	@Override
	public String getInstructionName() {
		return "AVGC";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getAverageConstant() {
		return resolveOperand(this.averageConstant);
	}

	public void setAverageConstant(AdcDataOperand averageConstant) {
		this.averageConstant = averageConstant;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getAverageConstant());
		retval.add(getInput());
		retval.add(getOutput());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_AVGC) {
			AdcInst_AVGC dest = (AdcInst_AVGC) oDestination;
			dest.averageConstant = cloneOperand(this.averageConstant);
		}
		return super.copy(oDestination);
	}
}
