/*
 * Air velocity: computes velocity from air density and the input velocity.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_AIRVEL extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand airDensity = null;
	private AdcDataOperand inputVelocity = null;
	private AdcDataOperand outputVelocity = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_AIRVEL() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_AIRVEL(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_AIRVEL DefaultInstance() {
		return new AdcInst_AIRVEL("Air Velocity");
	}

	@Override
	public String getInstructionName() {
		return "AIRVEL";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getAirDensity() {
		return resolveOperand(this.airDensity);
	}

	public void setAirDensity(AdcDataOperand airDensity) {
		this.airDensity = airDensity;
	}

	@XmlElement
	public AdcDataOperand getInputVelocity() {
		return resolveOperand(this.inputVelocity);
	}

	public void setInputVelocity(AdcDataOperand inputVelocity) {
		this.inputVelocity = inputVelocity;
	}

	@XmlElement
	public AdcDataOperand getOutputVelocity() {
		return resolveOperand(this.outputVelocity);
	}

	public void setOutputVelocity(AdcDataOperand outputVelocity) {
		this.outputVelocity = outputVelocity;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getAirDensity());
		retval.add(getInputVelocity());
		retval.add(getOutputVelocity());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_AIRVEL) {
			AdcInst_AIRVEL dest = (AdcInst_AIRVEL) oDestination;
			dest.airDensity = cloneOperand(this.airDensity);
			dest.inputVelocity = cloneOperand(this.inputVelocity);
			dest.outputVelocity = cloneOperand(this.outputVelocity);
		}
		return super.copy(oDestination);
	}
}
