/*
 * Base of function blocks that report a request's progress: busy, complete, success, error and
 * timeout bits and an error string.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcStatusFunctionBlock extends AdcFunctionBlock {

	private AdcDataOperand busyBit = null;
	private AdcDataOperand completeBit = null;
	private AdcDataOperand successBit = null;
	private AdcDataOperand errorBit = null;
	private AdcDataOperand timeoutBit = null;
	private AdcDataOperand errorString = null;

	/** Default instantiation constructor for JAXB */
	public AdcStatusFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcStatusFunctionBlock(String strInstructionName) {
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

	@XmlElement
	public AdcDataOperand getTimeoutBit() {
		return resolveOperand(this.timeoutBit);
	}

	public void setTimeoutBit(AdcDataOperand timeoutBit) {
		this.timeoutBit = timeoutBit;
	}

	@XmlElement
	public AdcDataOperand getErrorString() {
		return resolveOperand(this.errorString);
	}

	public void setErrorString(AdcDataOperand errorString) {
		this.errorString = errorString;
	}

	/** The operands of this instruction: the status bits, then the error string. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getBusyBit());
		retval.add(getCompleteBit());
		retval.add(getSuccessBit());
		retval.add(getErrorBit());
		retval.add(getTimeoutBit());
		retval.add(getErrorString());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcStatusFunctionBlock) {
			AdcStatusFunctionBlock dest = (AdcStatusFunctionBlock) oDestination;
			dest.busyBit = this.busyBit == null ? null : (AdcDataOperand) this.busyBit.clone();
			dest.completeBit = this.completeBit == null ? null : (AdcDataOperand) this.completeBit.clone();
			dest.successBit = this.successBit == null ? null : (AdcDataOperand) this.successBit.clone();
			dest.errorBit = this.errorBit == null ? null : (AdcDataOperand) this.errorBit.clone();
			dest.timeoutBit = this.timeoutBit == null ? null : (AdcDataOperand) this.timeoutBit.clone();
			dest.errorString = this.errorString == null ? null : (AdcDataOperand) this.errorString.clone();
		}
		return super.copy(oDestination);
	}
}
