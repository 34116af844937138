/*
 * FOR loop start: repeats the rungs up to the matching NEXT the given number of cycles, counting
 * in the present-count operand.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_FOR extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String loopName = "";
	private AdcDataOperand presentCount = null;
	private AdcDataOperand numberOfCycles = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_FOR() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_FOR(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_FOR DefaultInstance() {
		return new AdcInst_FOR("For Loop");
	}

	@Override
	public String getInstructionName() {
		return "FOR";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getLoopName() {
		return loopName;
	}

	public void setLoopName(String loopName) {
		this.loopName = loopName;
	}

	@XmlElement
	public AdcDataOperand getPresentCount() {
		return resolveOperand(this.presentCount);
	}

	public void setPresentCount(AdcDataOperand presentCount) {
		this.presentCount = presentCount;
	}

	@XmlElement
	public AdcDataOperand getNumberOfCycles() {
		return resolveOperand(this.numberOfCycles);
	}

	public void setNumberOfCycles(AdcDataOperand numberOfCycles) {
		this.numberOfCycles = numberOfCycles;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getPresentCount());
		retval.add(getNumberOfCycles());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_FOR) {
			AdcInst_FOR dest = (AdcInst_FOR) oDestination;
			dest.loopName = this.loopName;
			dest.presentCount = cloneOperand(this.presentCount);
			dest.numberOfCycles = cloneOperand(this.numberOfCycles);
		}
		return super.copy(oDestination);
	}
}
