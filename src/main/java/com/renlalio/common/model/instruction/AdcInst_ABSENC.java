/*
 * Absolute encoder decode: reads the encoder bits of the input values into the output.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_ABSENC extends AdcInputListFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int encoderCounts = 0;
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
	public int getEncoderCounts() {
		return encoderCounts;
	}

	public void setEncoderCounts(int encoderCounts) {
		this.encoderCounts = encoderCounts;
	}

	@XmlElement
	public int getEncoderType() {
		return encoderType;
	}

	public void setEncoderType(int encoderType) {
		this.encoderType = encoderType;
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
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_ABSENC) {
			AdcInst_ABSENC dest = (AdcInst_ABSENC) oDestination;
			dest.encoderCounts = this.encoderCounts;
			dest.encoderType = this.encoderType;
		}
		return super.copy(oDestination);
	}
}
