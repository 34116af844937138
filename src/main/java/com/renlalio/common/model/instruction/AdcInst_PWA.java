/*
 * Pack words into array: copies a column range of a source array into a destination array,
 * packed by the pack type.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_PWA extends AdcArrayColumnInstruction {

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_PWA() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_PWA(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_PWA DefaultInstance() {
		return new AdcInst_PWA("Pack Words into Array");
	}

	@Override
	public String getInstructionName() {
		return "PWA";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}
}
