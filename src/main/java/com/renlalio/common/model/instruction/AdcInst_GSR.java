/*
 * GS drive read: reads parameters of the drive it is bound to.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_GSR extends AdcGsInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcGsDriveData driveData = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_GSR() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_GSR(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_GSR DefaultInstance() {
		return new AdcInst_GSR("GS Drive Read");
	}

	@Override
	public String getInstructionName() {
		return "GSR";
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
		return copy(new AdcInst_GSR());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_GSR) {
			AdcInst_GSR dest = (AdcInst_GSR) oDestination;
			dest.driveData = this.driveData;
		}
		return super.copy(oDestination);
	}
}
