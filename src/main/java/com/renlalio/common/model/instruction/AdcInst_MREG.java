/*
 * Motion registration: captures the axis position on an input edge and corrects the slave axis
 * by the correction distance, velocity and ramp rate, with status operands.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_MREG extends AdcMotionFunctionBlock implements HsModelIfc.HsModuleNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean captureEnabledOpt = false;
	private AdcDataOperand moveStatus = null;
	private AdcDataOperand posCapture = null;
	private AdcDataOperand lastCorrection = null;
	private Vector<String> names = new Vector<String>();
	private AdcDataOperand slaveAxisRatio = null;
	private int captureAxis = 0;
	private int inputId = 0;
	private int inputEdge = 0;
	private AdcDataOperand correctionDistance = null;
	private AdcDataOperand correctionMaxVelocity = null;
	private AdcDataOperand correctionRampRate = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MREG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MREG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MREG DefaultInstance() {
		return new AdcInst_MREG("Motion Registration");
	}

	@Override
	public String getInstructionName() {
		return "MREG";
	}

	/** One input line for each of its inputs: Enable and Apply. */
	@Override
	protected int getDefaultNumRungs() {
		return 2;
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public boolean getCaptureEnabledOpt() {
		return captureEnabledOpt;
	}

	public void setCaptureEnabledOpt(boolean captureEnabledOpt) {
		this.captureEnabledOpt = captureEnabledOpt;
	}

	@XmlElement
	public AdcDataOperand getMoveStatus() {
		return resolveOperand(this.moveStatus);
	}

	public void setMoveStatus(AdcDataOperand moveStatus) {
		this.moveStatus = moveStatus;
	}

	@XmlElement
	public AdcDataOperand getPosCapture() {
		return resolveOperand(this.posCapture);
	}

	public void setPosCapture(AdcDataOperand posCapture) {
		this.posCapture = posCapture;
	}

	@XmlElement
	public AdcDataOperand getLastCorrection() {
		return resolveOperand(this.lastCorrection);
	}

	public void setLastCorrection(AdcDataOperand lastCorrection) {
		this.lastCorrection = lastCorrection;
	}

	@XmlElement
	public Vector<String> getNames() {
		return names;
	}

	public void setNames(Vector<String> names) {
		this.names = names;
	}

	@XmlElement
	public AdcDataOperand getSlaveAxisRatio() {
		return resolveOperand(this.slaveAxisRatio);
	}

	public void setSlaveAxisRatio(AdcDataOperand slaveAxisRatio) {
		this.slaveAxisRatio = slaveAxisRatio;
	}

	@XmlElement
	public int getCaptureAxis() {
		return captureAxis;
	}

	public void setCaptureAxis(int captureAxis) {
		this.captureAxis = captureAxis;
	}

	@XmlElement
	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	@XmlElement
	public int getInputEdge() {
		return inputEdge;
	}

	public void setInputEdge(int inputEdge) {
		this.inputEdge = inputEdge;
	}

	@XmlElement
	public AdcDataOperand getCorrectionDistance() {
		return resolveOperand(this.correctionDistance);
	}

	public void setCorrectionDistance(AdcDataOperand correctionDistance) {
		this.correctionDistance = correctionDistance;
	}

	@XmlElement
	public AdcDataOperand getCorrectionMaxVelocity() {
		return resolveOperand(this.correctionMaxVelocity);
	}

	public void setCorrectionMaxVelocity(AdcDataOperand correctionMaxVelocity) {
		this.correctionMaxVelocity = correctionMaxVelocity;
	}

	@XmlElement
	public AdcDataOperand getCorrectionRampRate() {
		return resolveOperand(this.correctionRampRate);
	}

	public void setCorrectionRampRate(AdcDataOperand correctionRampRate) {
		this.correctionRampRate = correctionRampRate;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getInProgressBit());
		retval.add(getCompleteBit());
		retval.add(getMoveStatus());
		retval.add(getPosCapture());
		retval.add(getLastCorrection());
		retval.add(getSlaveAxisRatio());
		retval.add(getCorrectionDistance());
		retval.add(getCorrectionMaxVelocity());
		retval.add(getCorrectionRampRate());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_MREG) {
			AdcInst_MREG dest = (AdcInst_MREG) oDestination;
			dest.captureEnabledOpt = this.captureEnabledOpt;
			dest.moveStatus = cloneOperand(this.moveStatus);
			dest.posCapture = cloneOperand(this.posCapture);
			dest.lastCorrection = cloneOperand(this.lastCorrection);
			dest.names = this.names == null ? null : new Vector<String>(this.names);
			dest.slaveAxisRatio = cloneOperand(this.slaveAxisRatio);
			dest.captureAxis = this.captureAxis;
			dest.inputId = this.inputId;
			dest.inputEdge = this.inputEdge;
			dest.correctionDistance = cloneOperand(this.correctionDistance);
			dest.correctionMaxVelocity = cloneOperand(this.correctionMaxVelocity);
			dest.correctionRampRate = cloneOperand(this.correctionRampRate);
		}
		return super.copy(oDestination);
	}
}
