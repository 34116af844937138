/*
 * Unpack word array: splits a column range of a source array into a destination array, by the
 * unpack type.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_UPWA extends AdcArrayColumnInstruction {

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_UPWA() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_UPWA(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_UPWA DefaultInstance() {
		return new AdcInst_UPWA("Unpack Word Array");
	}

	@Override
	public String getInstructionName() {
		return "UPWA";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getUnpackType() {
		return packType;
	}

	public void setUnpackType(int unpackType) {
		this.packType = unpackType;
	}
}
