/*
 * Ramp generator: moves the output toward the input at the first-derivative rate, with an
 * optional S-curve second derivative.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_RAMP extends AdcInputOutputFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean sCurveOption = false;
	private AdcDataOperand firstDerivativeParameter = null;
	private AdcDataOperand secondDerivativeParameter = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RAMP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RAMP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RAMP DefaultInstance() {
		return new AdcInst_RAMP("Ramp");
	}

	@Override
	public String getInstructionName() {
		return "RAMP";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public boolean getSCurveOption() {
		return sCurveOption;
	}

	public void setSCurveOption(boolean sCurveOption) {
		this.sCurveOption = sCurveOption;
	}

	@XmlElement
	public AdcDataOperand getFirstDerivativeParameter() {
		return resolveOperand(this.firstDerivativeParameter);
	}

	public void setFirstDerivativeParameter(AdcDataOperand firstDerivativeParameter) {
		this.firstDerivativeParameter = firstDerivativeParameter;
	}

	@XmlElement
	public AdcDataOperand getSecondDerivativeParameter() {
		return resolveOperand(this.secondDerivativeParameter);
	}

	public void setSecondDerivativeParameter(AdcDataOperand secondDerivativeParameter) {
		this.secondDerivativeParameter = secondDerivativeParameter;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getFirstDerivativeParameter());
		retval.add(getSecondDerivativeParameter());
		retval.add(getInput());
		retval.add(getOutput());
		return retval;
	}

	/** The unit text of the target for a dimension (0 = none, 1 = length, 2 = time-based rate). */
	public String getTargetUnits(int dimension) {
		return dimension == 0 ? "" : "units";
	}

	/** The label of the first-derivative parameter, e.g. "Rate". */
	public String getFirstDeviativeLabel(int dimension) {
		return "Rate";
	}

	public String getFirstDeviativeUnits(int dimension) {
		return "units/sec";
	}

	/** The label of the second-derivative parameter, e.g. "Acceleration". */
	public String getSecondDeviativeLabel(int dimension) {
		return "Acceleration";
	}

	public String getSecondDeviativeUnits(int dimension) {
		return "units/sec²";
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_RAMP) {
			AdcInst_RAMP dest = (AdcInst_RAMP) oDestination;
			dest.sCurveOption = this.sCurveOption;
			dest.firstDerivativeParameter = cloneOperand(this.firstDerivativeParameter);
			dest.secondDerivativeParameter = cloneOperand(this.secondDerivativeParameter);
		}
		return super.copy(oDestination);
	}
}
