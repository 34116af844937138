/*
 * Data statistics: computes the statistic chosen by the stat type over its input values.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_DSTAT extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand output = null;
	private Vector<AdcDataOperand> inputValues = new Vector<AdcDataOperand>();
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
	public AdcDataOperand getOutput() {
		return resolveOperand(this.output);
	}

	public void setOutput(AdcDataOperand output) {
		this.output = output;
	}

	@XmlElement
	public Vector<AdcDataOperand> getInputValues() {
		return inputValues;
	}

	public void setInputValues(Vector<AdcDataOperand> inputValues) {
		this.inputValues = inputValues;
	}

	@XmlElement
	public int getStatType() {
		return statType;
	}

	public void setStatType(int statType) {
		this.statType = statType;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutput());
		retval.addAll(this.inputValues);
		return retval;
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_DSTAT());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_DSTAT) {
			AdcInst_DSTAT dest = (AdcInst_DSTAT) oDestination;
			dest.output = this.output == null ? null : (AdcDataOperand) this.output.clone();
			dest.inputValues = cloneOperands(this.inputValues);
			dest.statType = this.statType;
		}
		return super.copy(oDestination);
	}
}
