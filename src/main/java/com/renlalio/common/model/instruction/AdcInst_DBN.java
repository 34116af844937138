/*
 * Debounce coil: follows the rung only after it has been steady for the on or off time.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_DBN extends AdcCoil {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand debounceOnTime = null;
	private AdcDataOperand debounceOffTime = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_DBN() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_DBN(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_DBN DefaultInstance() {
		return new AdcInst_DBN("Debounce");
	}

	@Override
	public String getInstructionName() {
		return "DBN";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getDebounceOnTime() {
		return resolveOperand(this.debounceOnTime);
	}

	public void setDebounceOnTime(AdcDataOperand debounceOnTime) {
		this.debounceOnTime = debounceOnTime;
	}

	@XmlElement
	public AdcDataOperand getDebounceOffTime() {
		return resolveOperand(this.debounceOffTime);
	}

	public void setDebounceOffTime(AdcDataOperand debounceOffTime) {
		this.debounceOffTime = debounceOffTime;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getDebounceOnTime());
		retval.add(getDebounceOffTime());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_DBN) {
			AdcInst_DBN dest = (AdcInst_DBN) oDestination;
			dest.debounceOnTime = cloneOperand(this.debounceOnTime);
			dest.debounceOffTime = cloneOperand(this.debounceOffTime);
		}
		return super.copy(oDestination);
	}
}
