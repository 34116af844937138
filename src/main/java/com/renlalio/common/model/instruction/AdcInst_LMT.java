/*
 * Limit: clamps the input between the low and high limits into the output and sets the limit
 * bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_LMT extends AdcInputOutputFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand hLimitBit = null;
	private AdcDataOperand lLimitBit = null;
	private AdcDataOperand hLimit = null;
	private AdcDataOperand lLimit = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_LMT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_LMT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_LMT DefaultInstance() {
		return new AdcInst_LMT("Limit");
	}

	@Override
	public String getInstructionName() {
		return "LMT";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getHLimitBit() {
		return resolveOperand(this.hLimitBit);
	}

	public void setHLimitBit(AdcDataOperand hLimitBit) {
		this.hLimitBit = hLimitBit;
	}

	@XmlElement
	public AdcDataOperand getLLimitBit() {
		return resolveOperand(this.lLimitBit);
	}

	public void setLLimitBit(AdcDataOperand lLimitBit) {
		this.lLimitBit = lLimitBit;
	}

	@XmlElement
	public AdcDataOperand getHLimit() {
		return resolveOperand(this.hLimit);
	}

	public void setHLimit(AdcDataOperand hLimit) {
		this.hLimit = hLimit;
	}

	@XmlElement
	public AdcDataOperand getLLimit() {
		return resolveOperand(this.lLimit);
	}

	public void setLLimit(AdcDataOperand lLimit) {
		this.lLimit = lLimit;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getHLimitBit());
		retval.add(getLLimitBit());
		retval.add(getHLimit());
		retval.add(getLLimit());
		retval.add(getInput());
		retval.add(getOutput());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_LMT) {
			AdcInst_LMT dest = (AdcInst_LMT) oDestination;
			dest.hLimitBit = cloneOperand(this.hLimitBit);
			dest.lLimitBit = cloneOperand(this.lLimitBit);
			dest.hLimit = cloneOperand(this.hLimit);
			dest.lLimit = cloneOperand(this.lLimit);
		}
		return super.copy(oDestination);
	}
}
