/*
 * Data statistics: computes the statistic chosen by the stat type over its input values.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_DSTAT extends AdcInputListFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int statType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_DSTAT() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_DSTAT(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_DSTAT DefaultInstance() {
		return new AdcInst_DSTAT("Data Statistics");
	}

	@Override
	public String getInstructionName() {
		return "DSTAT";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getStatType() {
		return statType;
	}

	public void setStatType(int statType) {
		this.statType = statType;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_DSTAT) {
			AdcInst_DSTAT dest = (AdcInst_DSTAT) oDestination;
			dest.statType = this.statType;
		}
		return super.copy(oDestination);
	}
}
