/*
 * Learning alarm: compares the input with learned high and low values and sets the bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_LALRM extends AdcAlarmFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand hLearnEnable = null;
	private AdcDataOperand lLearnEnable = null;
	private AdcDataOperand hValue = null;
	private AdcDataOperand lValue = null;
	private AdcDataOperand hLearn = null;
	private AdcDataOperand lLearn = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_LALRM() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_LALRM(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_LALRM DefaultInstance() {
		return new AdcInst_LALRM("Learning Alarm");
	}

	@Override
	public String getInstructionName() {
		return "LALRM";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getHLearnEnable() {
		return resolveOperand(this.hLearnEnable);
	}

	public void setHLearnEnable(AdcDataOperand hLearnEnable) {
		this.hLearnEnable = hLearnEnable;
	}

	@XmlElement
	public AdcDataOperand getLLearnEnable() {
		return resolveOperand(this.lLearnEnable);
	}

	public void setLLearnEnable(AdcDataOperand lLearnEnable) {
		this.lLearnEnable = lLearnEnable;
	}

	@XmlElement
	public AdcDataOperand getHValue() {
		return resolveOperand(this.hValue);
	}

	public void setHValue(AdcDataOperand hValue) {
		this.hValue = hValue;
	}

	@XmlElement
	public AdcDataOperand getLValue() {
		return resolveOperand(this.lValue);
	}

	public void setLValue(AdcDataOperand lValue) {
		this.lValue = lValue;
	}

	@XmlElement
	public AdcDataOperand getHLearn() {
		return resolveOperand(this.hLearn);
	}

	public void setHLearn(AdcDataOperand hLearn) {
		this.hLearn = hLearn;
	}

	@XmlElement
	public AdcDataOperand getLLearn() {
		return resolveOperand(this.lLearn);
	}

	public void setLLearn(AdcDataOperand lLearn) {
		this.lLearn = lLearn;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getHLearnEnable());
		retval.add(getLLearnEnable());
		retval.add(getHValue());
		retval.add(getLValue());
		retval.add(getInput());
		retval.add(getHBit());
		retval.add(getLBit());
		retval.add(getHLearn());
		retval.add(getLLearn());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_LALRM) {
			AdcInst_LALRM dest = (AdcInst_LALRM) oDestination;
			dest.hLearnEnable = cloneOperand(this.hLearnEnable);
			dest.lLearnEnable = cloneOperand(this.lLearnEnable);
			dest.hValue = cloneOperand(this.hValue);
			dest.lValue = cloneOperand(this.lValue);
			dest.hLearn = cloneOperand(this.hLearn);
			dest.lLearn = cloneOperand(this.lLearn);
		}
		return super.copy(oDestination);
	}
}
