/*
 * Time/event drum sequencer: steps through up to 16 steps, each ending on a duration, an event
 * or both (by its condition), writing its output table while active.
 */
package com.renlalio.common.model.instruction;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_TEDRUM extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private Vector<Object> conditionData = new Vector<Object>();
	private int timeBaseType = 0;
	private int numberOfSteps = 0;
	private boolean limitCycles = false;
	private AdcDataOperand runCycles = null;
	private AdcDataOperand initStep = null;
	private boolean disableLowSteps = false;
	private AdcDataOperand curnStep = null;
	private AdcDataOperand elapsedTime = null;
	private AdcDataOperand curnSeqCount = null;
	private AdcDataOperand done = null;
	private HashMap<Object, Object> outputTables = new HashMap<Object, Object>();
	private Vector<AdcDataOperand> durationValues = new Vector<AdcDataOperand>();
	private Vector<AdcDataOperand> eventValues = new Vector<AdcDataOperand>();
	private Vector<Object> disableStepData = new Vector<Object>();

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_TEDRUM() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_TEDRUM(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_TEDRUM DefaultInstance() {
		return new AdcInst_TEDRUM("Time/Event Drum");
	}

	@Override
	public String getInstructionName() {
		return "TEDRUM";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public Vector<Object> getConditionData() {
		return conditionData;
	}

	public void setConditionData(Vector<Object> conditionData) {
		this.conditionData = conditionData;
	}

	@XmlElement
	public int getTimeBaseType() {
		return timeBaseType;
	}

	public void setTimeBaseType(int timeBaseType) {
		this.timeBaseType = timeBaseType;
	}

	@XmlElement
	public int getNumberOfSteps() {
		return numberOfSteps;
	}

	public void setNumberOfSteps(int numberOfSteps) {
		this.numberOfSteps = numberOfSteps;
	}

	@XmlElement
	public boolean getLimitCycles() {
		return limitCycles;
	}

	public void setLimitCycles(boolean limitCycles) {
		this.limitCycles = limitCycles;
	}

	@XmlElement
	public AdcDataOperand getRunCycles() {
		return resolveOperand(this.runCycles);
	}

	public void setRunCycles(AdcDataOperand runCycles) {
		this.runCycles = runCycles;
	}

	@XmlElement
	public AdcDataOperand getInitStep() {
		return resolveOperand(this.initStep);
	}

	public void setInitStep(AdcDataOperand initStep) {
		this.initStep = initStep;
	}

	@XmlElement
	public boolean getDisableLowSteps() {
		return disableLowSteps;
	}

	public void setDisableLowSteps(boolean disableLowSteps) {
		this.disableLowSteps = disableLowSteps;
	}

	@XmlElement
	public AdcDataOperand getCurnStep() {
		return resolveOperand(this.curnStep);
	}

	public void setCurnStep(AdcDataOperand curnStep) {
		this.curnStep = curnStep;
	}

	@XmlElement
	public AdcDataOperand getElapsedTime() {
		return resolveOperand(this.elapsedTime);
	}

	public void setElapsedTime(AdcDataOperand elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	@XmlElement
	public AdcDataOperand getCurnSeqCount() {
		return resolveOperand(this.curnSeqCount);
	}

	public void setCurnSeqCount(AdcDataOperand curnSeqCount) {
		this.curnSeqCount = curnSeqCount;
	}

	@XmlElement
	public AdcDataOperand getDone() {
		return resolveOperand(this.done);
	}

	public void setDone(AdcDataOperand done) {
		this.done = done;
	}

	@XmlElement
	public HashMap<Object, Object> getOutputTables() {
		return outputTables;
	}

	public void setOutputTables(HashMap<Object, Object> outputTables) {
		this.outputTables = outputTables;
	}

	@XmlElement
	public Vector<AdcDataOperand> getDurationValues() {
		return durationValues;
	}

	public void setDurationValues(Vector<AdcDataOperand> durationValues) {
		this.durationValues = durationValues;
	}

	@XmlElement
	public Vector<AdcDataOperand> getEventValues() {
		return eventValues;
	}

	public void setEventValues(Vector<AdcDataOperand> eventValues) {
		this.eventValues = eventValues;
	}

	@XmlElement
	public Vector<Object> getDisableStepData() {
		return disableStepData;
	}

	public void setDisableStepData(Vector<Object> disableStepData) {
		this.disableStepData = disableStepData;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getRunCycles());
		retval.add(getInitStep());
		retval.add(getCurnStep());
		retval.add(getElapsedTime());
		retval.add(getCurnSeqCount());
		retval.add(getDone());
		retval.addAll(this.durationValues);
		retval.addAll(this.eventValues);
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_TEDRUM) {
			AdcInst_TEDRUM dest = (AdcInst_TEDRUM) oDestination;
			dest.conditionData = this.conditionData == null ? null : new Vector<Object>(this.conditionData);
			dest.timeBaseType = this.timeBaseType;
			dest.numberOfSteps = this.numberOfSteps;
			dest.limitCycles = this.limitCycles;
			dest.runCycles = cloneOperand(this.runCycles);
			dest.initStep = cloneOperand(this.initStep);
			dest.disableLowSteps = this.disableLowSteps;
			dest.curnStep = cloneOperand(this.curnStep);
			dest.elapsedTime = cloneOperand(this.elapsedTime);
			dest.curnSeqCount = cloneOperand(this.curnSeqCount);
			dest.done = cloneOperand(this.done);
			dest.outputTables = this.outputTables == null ? null : new HashMap<Object, Object>(this.outputTables);
			dest.durationValues = cloneOperands(this.durationValues);
			dest.eventValues = cloneOperands(this.eventValues);
			dest.disableStepData = this.disableStepData == null ? null : new Vector<Object>(this.disableStepData);
		}
		return super.copy(oDestination);
	}
}
