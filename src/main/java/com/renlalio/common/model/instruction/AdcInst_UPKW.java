/*
 * Unpack word: splits a source word into up to four byte positions, by the unpack type.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_UPKW extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int unpackType = 0;
	private AdcDataOperand source = null;
	private AdcDataOperand bytePosition1 = null;
	private AdcDataOperand bytePosition2 = null;
	private AdcDataOperand bytePosition3 = null;
	private AdcDataOperand bytePosition4 = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_UPKW() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_UPKW(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_UPKW DefaultInstance() {
		return new AdcInst_UPKW("Unpack Word");
	}

	@Override
	public String getInstructionName() {
		return "UPKW";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getUnpackType() {
		return unpackType;
	}

	public void setUnpackType(int unpackType) {
		this.unpackType = unpackType;
	}

	@XmlElement
	public AdcDataOperand getSource() {
		return resolveOperand(this.source);
	}

	public void setSource(AdcDataOperand source) {
		this.source = source;
	}

	@XmlElement
	public AdcDataOperand getBytePosition1() {
		return resolveOperand(this.bytePosition1);
	}

	public void setBytePosition1(AdcDataOperand bytePosition1) {
		this.bytePosition1 = bytePosition1;
	}

	@XmlElement
	public AdcDataOperand getBytePosition2() {
		return resolveOperand(this.bytePosition2);
	}

	public void setBytePosition2(AdcDataOperand bytePosition2) {
		this.bytePosition2 = bytePosition2;
	}

	@XmlElement
	public AdcDataOperand getBytePosition3() {
		return resolveOperand(this.bytePosition3);
	}

	public void setBytePosition3(AdcDataOperand bytePosition3) {
		this.bytePosition3 = bytePosition3;
	}

	@XmlElement
	public AdcDataOperand getBytePosition4() {
		return resolveOperand(this.bytePosition4);
	}

	public void setBytePosition4(AdcDataOperand bytePosition4) {
		this.bytePosition4 = bytePosition4;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getSource());
		retval.add(getBytePosition1());
		retval.add(getBytePosition2());
		retval.add(getBytePosition3());
		retval.add(getBytePosition4());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_UPKW) {
			AdcInst_UPKW dest = (AdcInst_UPKW) oDestination;
			dest.unpackType = this.unpackType;
			dest.source = cloneOperand(this.source);
			dest.bytePosition1 = cloneOperand(this.bytePosition1);
			dest.bytePosition2 = cloneOperand(this.bytePosition2);
			dest.bytePosition3 = cloneOperand(this.bytePosition3);
			dest.bytePosition4 = cloneOperand(this.bytePosition4);
		}
		return super.copy(oDestination);
	}
}
