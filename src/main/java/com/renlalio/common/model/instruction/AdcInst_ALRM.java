/*
 * Alarm: compares the input with the HH, H, L and LL levels and sets the matching bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_ALRM extends AdcAlarmFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand hhLevel = null;
	private AdcDataOperand hLevel = null;
	private AdcDataOperand lLevel = null;
	private AdcDataOperand llLevel = null;
	private AdcDataOperand hhBit = null;
	private AdcDataOperand llBit = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_ALRM() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_ALRM(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_ALRM DefaultInstance() {
		return new AdcInst_ALRM("Alarm");
	}

	@Override
	public String getInstructionName() {
		return "ALRM";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getHhLevel() {
		return resolveOperand(this.hhLevel);
	}

	public void setHhLevel(AdcDataOperand hhLevel) {
		this.hhLevel = hhLevel;
	}

	@XmlElement
	public AdcDataOperand getHLevel() {
		return resolveOperand(this.hLevel);
	}

	public void setHLevel(AdcDataOperand hLevel) {
		this.hLevel = hLevel;
	}

	@XmlElement
	public AdcDataOperand getLLevel() {
		return resolveOperand(this.lLevel);
	}

	public void setLLevel(AdcDataOperand lLevel) {
		this.lLevel = lLevel;
	}

	@XmlElement
	public AdcDataOperand getLlLevel() {
		return resolveOperand(this.llLevel);
	}

	public void setLlLevel(AdcDataOperand llLevel) {
		this.llLevel = llLevel;
	}

	@XmlElement
	public AdcDataOperand getHhBit() {
		return resolveOperand(this.hhBit);
	}

	public void setHhBit(AdcDataOperand hhBit) {
		this.hhBit = hhBit;
	}

	@XmlElement
	public AdcDataOperand getLlBit() {
		return resolveOperand(this.llBit);
	}

	public void setLlBit(AdcDataOperand llBit) {
		this.llBit = llBit;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getHhLevel());
		retval.add(getHLevel());
		retval.add(getLLevel());
		retval.add(getLlLevel());
		retval.add(getInput());
		retval.add(getHhBit());
		retval.add(getHBit());
		retval.add(getLBit());
		retval.add(getLlBit());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_ALRM) {
			AdcInst_ALRM dest = (AdcInst_ALRM) oDestination;
			dest.hhLevel = cloneOperand(this.hhLevel);
			dest.hLevel = cloneOperand(this.hLevel);
			dest.lLevel = cloneOperand(this.lLevel);
			dest.llLevel = cloneOperand(this.llLevel);
			dest.hhBit = cloneOperand(this.hhBit);
			dest.llBit = cloneOperand(this.llBit);
		}
		return super.copy(oDestination);
	}
}
