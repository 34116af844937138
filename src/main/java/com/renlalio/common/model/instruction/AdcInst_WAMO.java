/*
 * Write motion outputs: drives three outputs of a motion module channel from boolean sources.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_WAMO extends AdcOutputStateFunctionBlock implements HsModelIfc.AmcNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int channelNbr = 0;
	private String channelName = "";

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
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_WAMO) {
			AdcInst_WAMO dest = (AdcInst_WAMO) oDestination;
			dest.channelNbr = this.channelNbr;
			dest.channelName = this.channelName;
		}
		return super.copy(oDestination);
	}
}
