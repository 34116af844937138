/*
 * Base of the function blocks that run a request over several scans: the busy, complete, success
 * and error bits; each lists them among its operands in its own order.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcRequestFunctionBlock extends AdcFunctionBlock {

	private AdcDataOperand busyBit = null;
	private AdcDataOperand completeBit = null;
	private AdcDataOperand successBit = null;
	private AdcDataOperand errorBit = null;

	/** Default instantiation constructor for JAXB */
	public AdcRequestFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcRequestFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public AdcDataOperand getBusyBit() {
		return resolveOperand(this.busyBit);
	}

	public void setBusyBit(AdcDataOperand busyBit) {
		this.busyBit = busyBit;
	}

	@XmlElement
	public AdcDataOperand getCompleteBit() {
		return resolveOperand(this.completeBit);
	}

	public void setCompleteBit(AdcDataOperand completeBit) {
		this.completeBit = completeBit;
	}

	@XmlElement
	public AdcDataOperand getSuccessBit() {
		return resolveOperand(this.successBit);
	}

	public void setSuccessBit(AdcDataOperand successBit) {
		this.successBit = successBit;
	}

	@XmlElement
	public AdcDataOperand getErrorBit() {
		return resolveOperand(this.errorBit);
	}

	public void setErrorBit(AdcDataOperand errorBit) {
		this.errorBit = errorBit;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcRequestFunctionBlock) {
			AdcRequestFunctionBlock dest = (AdcRequestFunctionBlock) oDestination;
			dest.busyBit = cloneOperand(this.busyBit);
			dest.completeBit = cloneOperand(this.completeBit);
			dest.successBit = cloneOperand(this.successBit);
			dest.errorBit = cloneOperand(this.errorBit);
		}
		return super.copy(oDestination);
	}
}
