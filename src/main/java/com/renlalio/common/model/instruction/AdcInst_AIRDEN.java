/*
 * Air density: computes air density from the barometer and temperature (Fahrenheit or Celsius)
 * into the output.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_AIRDEN extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int tempF = 0;
	private AdcDataOperand barometer = null;
	private AdcDataOperand temperature = null;
	private AdcDataOperand outputValue = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AIRDEN() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AIRDEN(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AIRDEN DefaultInstance() {
		return new AdcInst_AIRDEN("Air Density");
	}

	@Override
	public String getInstructionName() {
		return "AIRDEN";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getTempF() {
		return tempF;
	}

	public void setTempF(int tempF) {
		this.tempF = tempF;
	}

	@XmlElement
	public AdcDataOperand getBarometer() {
		return resolveOperand(this.barometer);
	}

	public void setBarometer(AdcDataOperand barometer) {
		this.barometer = barometer;
	}

	@XmlElement
	public AdcDataOperand getTemperature() {
		return resolveOperand(this.temperature);
	}

	public void setTemperature(AdcDataOperand temperature) {
		this.temperature = temperature;
	}

	@XmlElement
	public AdcDataOperand getOutputValue() {
		return resolveOperand(this.outputValue);
	}

	public void setOutputValue(AdcDataOperand outputValue) {
		this.outputValue = outputValue;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getBarometer());
		retval.add(getTemperature());
		retval.add(getOutputValue());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_AIRDEN) {
			AdcInst_AIRDEN dest = (AdcInst_AIRDEN) oDestination;
			dest.tempF = this.tempF;
			dest.barometer = cloneOperand(this.barometer);
			dest.temperature = cloneOperand(this.temperature);
			dest.outputValue = cloneOperand(this.outputValue);
		}
		return super.copy(oDestination);
	}
}
