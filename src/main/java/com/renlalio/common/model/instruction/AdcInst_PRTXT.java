/*
 * Print text: sends a string out of a serial port, with byte swapping, termination codes and
 * null-code conversion; busy and complete bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_PRTXT extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String portName = "";
	private AdcDataOperand stringTag = null;
	private int byteSwapOption = 0;
	private AdcDataOperand completeBit = null;
	private AdcDataOperand portBusyBit = null;
	private int termCodeType = 0;
	private int termCode1 = 0;
	private int termCode2 = 0;
	private boolean convertNullOption = false;
	private int nullCode = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PRTXT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PRTXT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PRTXT DefaultInstance() {
		return new AdcInst_PRTXT("Print Text");
	}

	@Override
	public String getInstructionName() {
		return "PRTXT";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	@XmlElement
	public AdcDataOperand getStringTag() {
		return resolveOperand(this.stringTag);
	}

	public void setStringTag(AdcDataOperand stringTag) {
		this.stringTag = stringTag;
	}

	@XmlElement
	public int getByteSwapOption() {
		return byteSwapOption;
	}

	public void setByteSwapOption(int byteSwapOption) {
		this.byteSwapOption = byteSwapOption;
	}

	@XmlElement
	public AdcDataOperand getCompleteBit() {
		return resolveOperand(this.completeBit);
	}

	public void setCompleteBit(AdcDataOperand completeBit) {
		this.completeBit = completeBit;
	}

	@XmlElement
	public AdcDataOperand getPortBusyBit() {
		return resolveOperand(this.portBusyBit);
	}

	public void setPortBusyBit(AdcDataOperand portBusyBit) {
		this.portBusyBit = portBusyBit;
	}

	@XmlElement
	public int getTermCodeType() {
		return termCodeType;
	}

	public void setTermCodeType(int termCodeType) {
		this.termCodeType = termCodeType;
	}

	@XmlElement
	public int getTermCode1() {
		return termCode1;
	}

	public void setTermCode1(int termCode1) {
		this.termCode1 = termCode1;
	}

	@XmlElement
	public int getTermCode2() {
		return termCode2;
	}

	public void setTermCode2(int termCode2) {
		this.termCode2 = termCode2;
	}

	@XmlElement
	public boolean getConvertNullOption() {
		return convertNullOption;
	}

	public void setConvertNullOption(boolean convertNullOption) {
		this.convertNullOption = convertNullOption;
	}

	@XmlElement
	public int getNullCode() {
		return nullCode;
	}

	public void setNullCode(int nullCode) {
		this.nullCode = nullCode;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getStringTag());
		retval.add(getCompleteBit());
		retval.add(getPortBusyBit());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_PRTXT) {
			AdcInst_PRTXT dest = (AdcInst_PRTXT) oDestination;
			dest.portName = this.portName;
			dest.stringTag = cloneOperand(this.stringTag);
			dest.byteSwapOption = this.byteSwapOption;
			dest.completeBit = cloneOperand(this.completeBit);
			dest.portBusyBit = cloneOperand(this.portBusyBit);
			dest.termCodeType = this.termCodeType;
			dest.termCode1 = this.termCode1;
			dest.termCode2 = this.termCode2;
			dest.convertNullOption = this.convertNullOption;
			dest.nullCode = this.nullCode;
		}
		return super.copy(oDestination);
	}
}
