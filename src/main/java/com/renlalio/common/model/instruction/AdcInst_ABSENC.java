/*
 * Absolute encoder decode: reads the encoder bits of the input values into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_ABSENC extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand output = null;
	private int encoderCounts = 0;
	private Vector<AdcDataOperand> inputValues = new Vector<AdcDataOperand>();
	private int encoderType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_ABSENC() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_ABSENC(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_ABSENC DefaultInstance() {
		return new AdcInst_ABSENC("Absolute Encoder");
	}

	@Override
	public String getInstructionName() {
		return "ABSENC";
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
	public int getEncoderCounts() {
		return encoderCounts;
	}

	public void setEncoderCounts(int encoderCounts) {
		this.encoderCounts = encoderCounts;
	}

	@XmlElement
	public Vector<AdcDataOperand> getInputValues() {
		return inputValues;
	}

	public void setInputValues(Vector<AdcDataOperand> inputValues) {
		this.inputValues = inputValues;
	}

	@XmlElement
	public int getEncoderType() {
		return encoderType;
	}

	public void setEncoderType(int encoderType) {
		this.encoderType = encoderType;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutput());
		retval.addAll(this.inputValues);
		return retval;
	}

	/** Text shown for the encoder type. */
	public String getEncoderTypeText() {
		return encoderType == 0 ? "Binary" : "Gray Code";
	}

	/** The number of input bits needed to count the given number of encoder positions. */
	public static int getBitCounts(int counts) {
		int bits = 0;
		while (bits < 31 && (1 << bits) < counts) {
			bits++;
		}
		return bits;
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_ABSENC());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_ABSENC) {
			AdcInst_ABSENC dest = (AdcInst_ABSENC) oDestination;
			dest.output = this.output == null ? null : (AdcDataOperand) this.output.clone();
			dest.encoderCounts = this.encoderCounts;
			dest.inputValues = cloneOperands(this.inputValues);
			dest.encoderType = this.encoderType;
		}
		return super.copy(oDestination);
	}
}
