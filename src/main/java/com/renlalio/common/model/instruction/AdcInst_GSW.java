/*
 * GS drive write: writes parameters of the drive it is bound to.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_GSW extends AdcGsInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcGsDriveData driveData = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GSW() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GSW(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GSW DefaultInstance() {
		return new AdcInst_GSW("GS Drive Write");
	}

	@Override
	public String getInstructionName() {
		return "GSW";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcGsDriveData getDriveData() {
		return driveData;
	}

	public void setDriveData(AdcGsDriveData driveData) {
		this.driveData = driveData;
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_GSW());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_GSW) {
			AdcInst_GSW dest = (AdcInst_GSW) oDestination;
			dest.driveData = this.driveData;
		}
		return super.copy(oDestination);
	}
}
