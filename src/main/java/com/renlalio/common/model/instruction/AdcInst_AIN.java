/*
 * Analog input instruction; the no-buffer-clearing option is a firmware-gated feature.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcInst_AIN extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean noBufferClearing = false;
	private String portName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AIN() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AIN(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AIN DefaultInstance() {
		return new AdcInst_AIN("Analog Input");
	}

	@Override
	public String getInstructionName() {
		return "AIN";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public boolean getNoBufferClearing() {
		return noBufferClearing;
	}

	public void setNoBufferClearing(boolean noBufferClearing) {
		this.noBufferClearing = noBufferClearing;
	}

	@XmlElement
	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_AIN) {
			AdcInst_AIN dest = (AdcInst_AIN) oDestination;
			dest.noBufferClearing = this.noBufferClearing;
			dest.portName = this.portName;
		}
		return super.copy(oDestination);
	}
}
