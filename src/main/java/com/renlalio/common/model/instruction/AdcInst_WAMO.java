/*
 * Write motion outputs: drives three outputs of a motion module channel from boolean sources.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_WAMO extends AdcFunctionBlock implements HsModelIfc.AmcNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String moduleName = "";
	private int channelNbr = 0;
	private String channelName = "";
	private AdcDataOperand outputState1 = null;
	private AdcDataOperand outputState2 = null;
	private AdcDataOperand outputState3 = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_WAMO() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_WAMO(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_WAMO DefaultInstance() {
		return new AdcInst_WAMO("Write Motion Outputs");
	}

	@Override
	public String getInstructionName() {
		return "WAMO";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	@XmlElement
	public int getChannelNbr() {
		return channelNbr;
	}

	public void setChannelNbr(int channelNbr) {
		this.channelNbr = channelNbr;
	}

	@XmlElement
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@XmlElement
	public AdcDataOperand getOutputState1() {
		return resolveOperand(this.outputState1);
	}

	public void setOutputState1(AdcDataOperand outputState1) {
		this.outputState1 = outputState1;
	}

	@XmlElement
	public AdcDataOperand getOutputState2() {
		return resolveOperand(this.outputState2);
	}

	public void setOutputState2(AdcDataOperand outputState2) {
		this.outputState2 = outputState2;
	}

	@XmlElement
	public AdcDataOperand getOutputState3() {
		return resolveOperand(this.outputState3);
	}

	public void setOutputState3(AdcDataOperand outputState3) {
		this.outputState3 = outputState3;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutputState1());
		retval.add(getOutputState2());
		retval.add(getOutputState3());
		return retval;
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_WAMO());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_WAMO) {
			AdcInst_WAMO dest = (AdcInst_WAMO) oDestination;
			dest.moduleName = this.moduleName;
			dest.channelNbr = this.channelNbr;
			dest.channelName = this.channelName;
			dest.outputState1 = this.outputState1 == null ? null : (AdcDataOperand) this.outputState1.clone();
			dest.outputState2 = this.outputState2 == null ? null : (AdcDataOperand) this.outputState2.clone();
			dest.outputState3 = this.outputState3 == null ? null : (AdcDataOperand) this.outputState3.clone();
		}
		return super.copy(oDestination);
	}
}
