/*
 * Base of the alarm blocks: the high and low alarm bits that the input sets; each lists them among
 * its operands in its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcAlarmFunctionBlock extends AdcInputFunctionBlock {

	private AdcDataOperand hBit = null;
	private AdcDataOperand lBit = null;

	/** Default instantiation constructor for JAXB */
	public AdcAlarmFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcAlarmFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getHBit() {
		return resolveOperand(this.hBit);
	}

	public void setHBit(AdcDataOperand hBit) {
		this.hBit = hBit;
	}

	@XmlElement
	public AdcDataOperand getLBit() {
		return resolveOperand(this.lBit);
	}

	public void setLBit(AdcDataOperand lBit) {
		this.lBit = lBit;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcAlarmFunctionBlock) {
			AdcAlarmFunctionBlock dest = (AdcAlarmFunctionBlock) oDestination;
			dest.hBit = cloneOperand(this.hBit);
			dest.lBit = cloneOperand(this.lBit);
		}
		return super.copy(oDestination);
	}
}
