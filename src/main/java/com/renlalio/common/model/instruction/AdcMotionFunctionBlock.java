/*
 * Base of the motion module blocks: the in-progress and complete bits, and whether the encoder
 * is the primary master; each lists the bits among its operands in its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcMotionFunctionBlock extends AdcModuleFunctionBlock {

	private AdcDataOperand inProgressBit = null;
	private AdcDataOperand completeBit = null;
	private boolean encoderAsPrimaryMasterOpt = false;

	/** Default instantiation constructor for JAXB */
	public AdcMotionFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcMotionFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getInProgressBit() {
		return resolveOperand(this.inProgressBit);
	}

	public void setInProgressBit(AdcDataOperand inProgressBit) {
		this.inProgressBit = inProgressBit;
	}

	@XmlElement
	public AdcDataOperand getCompleteBit() {
		return resolveOperand(this.completeBit);
	}

	public void setCompleteBit(AdcDataOperand completeBit) {
		this.completeBit = completeBit;
	}

	@XmlElement
	public boolean getEncoderAsPrimaryMasterOpt() {
		return encoderAsPrimaryMasterOpt;
	}

	public void setEncoderAsPrimaryMasterOpt(boolean encoderAsPrimaryMasterOpt) {
		this.encoderAsPrimaryMasterOpt = encoderAsPrimaryMasterOpt;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcMotionFunctionBlock) {
			AdcMotionFunctionBlock dest = (AdcMotionFunctionBlock) oDestination;
			dest.inProgressBit = cloneOperand(this.inProgressBit);
			dest.completeBit = cloneOperand(this.completeBit);
			dest.encoderAsPrimaryMasterOpt = this.encoderAsPrimaryMasterOpt;
		}
		return super.copy(oDestination);
	}
}
