/*
 * GS1 drive with its motor, ramp, V/Hz, digital, analog, preset, protection and display settings,
 * and the memory allocation instruction the compiler chains its setup command to.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcInstruction;

public class AdcGs1DriveModule extends AdcGsDriveModule {

	private AdcGsMotorData motorData = new AdcGsMotorData();
	private AdcGsRampsData rampsData = new AdcGsRampsData();
	private AdcGsVoltHzData voltHzData = new AdcGsVoltHzData();
	private AdcGsDigitalData digitalData = new AdcGsDigitalData();
	private AdcGsAnalogData analogData = new AdcGsAnalogData();
	private AdcGsPresetsData presetsData = new AdcGsPresetsData();
	private AdcGsProtectionData protectionData = new AdcGsProtectionData();
	private AdcGsDisplayData displayData = new AdcGsDisplayData();
	private transient AdcInstruction mallocInst;

	public AdcInstruction getMallocInst() {
		return mallocInst;
	}

	public void setMallocInst(final AdcInstruction mallocInst) {
		this.mallocInst = mallocInst;
	}

	public AdcGsMotorData getMotorData() {
		return motorData;
	}

	public void setMotorData(final AdcGsMotorData motorData) {
		this.motorData = motorData;
	}

	public AdcGsRampsData getRampsData() {
		return rampsData;
	}

	public void setRampsData(final AdcGsRampsData rampsData) {
		this.rampsData = rampsData;
	}

	public AdcGsVoltHzData getVoltHzData() {
		return voltHzData;
	}

	public void setVoltHzData(final AdcGsVoltHzData voltHzData) {
		this.voltHzData = voltHzData;
	}

	public AdcGsDigitalData getDigitalData() {
		return digitalData;
	}

	public void setDigitalData(final AdcGsDigitalData digitalData) {
		this.digitalData = digitalData;
	}

	public AdcGsAnalogData getAnalogData() {
		return analogData;
	}

	public void setAnalogData(final AdcGsAnalogData analogData) {
		this.analogData = analogData;
	}

	public AdcGsPresetsData getPresetsData() {
		return presetsData;
	}

	public void setPresetsData(final AdcGsPresetsData presetsData) {
		this.presetsData = presetsData;
	}

	public AdcGsProtectionData getProtectionData() {
		return protectionData;
	}

	public void setProtectionData(final AdcGsProtectionData protectionData) {
		this.protectionData = protectionData;
	}

	public AdcGsDisplayData getDisplayData() {
		return displayData;
	}

	public void setDisplayData(final AdcGsDisplayData displayData) {
		this.displayData = displayData;
	}
}
