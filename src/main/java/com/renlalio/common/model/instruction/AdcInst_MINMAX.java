/*
 * Min/max tracker: keeps the smallest and largest input seen.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_MINMAX extends AdcInputFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand minValue = null;
	private AdcDataOperand maxValue = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MINMAX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MINMAX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MINMAX DefaultInstance() {
		return new AdcInst_MINMAX("Minimum/Maximum");
	}

	@Override
	public String getInstructionName() {
		return "MINMAX";
	}

	/** One input line for each of its inputs: Enable and Reset. */
	@Override
	protected int getDefaultNumRungs() {
		return 2;
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getMinValue() {
		return resolveOperand(this.minValue);
	}

	public void setMinValue(AdcDataOperand minValue) {
		this.minValue = minValue;
	}

	@XmlElement
	public AdcDataOperand getMaxValue() {
		return resolveOperand(this.maxValue);
	}

	public void setMaxValue(AdcDataOperand maxValue) {
		this.maxValue = maxValue;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getInput());
		retval.add(getMinValue());
		retval.add(getMaxValue());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_MINMAX) {
			AdcInst_MINMAX dest = (AdcInst_MINMAX) oDestination;
			dest.minValue = cloneOperand(this.minValue);
			dest.maxValue = cloneOperand(this.maxValue);
		}
		return super.copy(oDestination);
	}
}
