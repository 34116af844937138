/*
 * Base of function blocks that report a request's progress: the request bits, then a timeout bit
 * and an error string, listed first among the operands in that order.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcStatusFunctionBlock extends AdcRequestFunctionBlock {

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
			dest.timeoutBit = cloneOperand(this.timeoutBit);
			dest.errorString = cloneOperand(this.errorString);
		}
		return super.copy(oDestination);
	}
}
