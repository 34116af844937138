/*
 * Axis profile map (cam): links a slave axis to a master axis of a motion module through a
 * calculated (linear or non-linear) or user-defined profile table, with status operands.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_MAP extends AdcMotionFunctionBlock implements HsModelIfc.HsModuleNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int profileType = 0;
	private int calcProfType = 0;
	private AdcDataOperand slavePosition = null;
	private AdcDataOperand currentProfile = null;
	private AdcDataOperand instructionStatus = null;
	private int masterAxisId = 0;
	private int slaveAxisId = 0;
	private AdcDataOperand masterCycle = null;
	private AdcDataOperand slaveCycle = null;
	private AdcDataOperand slaveMatchDist = null;
	private float nonLinearFactor = 0f;
	private int numProfiles = 0;
	private int entriesPerProfile = 0;
	private AdcDataOperand masterData = null;
	private AdcDataOperand slaveData = null;
	private AdcDataOperand phaseShift = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MAP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MAP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MAP DefaultInstance() {
		return new AdcInst_MAP("Axis Profile Map");
	}

	@Override
	public String getInstructionName() {
		return "MAP";
	}

	/** One input line for each of its inputs: Enable, Run, Slave Position and Set Profile. */
	@Override
	protected int getDefaultNumRungs() {
		return 4;
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getProfileType() {
		return profileType;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	@XmlElement
	public int getCalcProfType() {
		return calcProfType;
	}

	public void setCalcProfType(int calcProfType) {
		this.calcProfType = calcProfType;
	}

	@XmlElement
	public AdcDataOperand getSlavePosition() {
		return resolveOperand(this.slavePosition);
	}

	public void setSlavePosition(AdcDataOperand slavePosition) {
		this.slavePosition = slavePosition;
	}

	@XmlElement
	public AdcDataOperand getCurrentProfile() {
		return resolveOperand(this.currentProfile);
	}

	public void setCurrentProfile(AdcDataOperand currentProfile) {
		this.currentProfile = currentProfile;
	}

	@XmlElement
	public AdcDataOperand getInstructionStatus() {
		return resolveOperand(this.instructionStatus);
	}

	public void setInstructionStatus(AdcDataOperand instructionStatus) {
		this.instructionStatus = instructionStatus;
	}

	@XmlElement
	public int getMasterAxisId() {
		return masterAxisId;
	}

	public void setMasterAxisId(int masterAxisId) {
		this.masterAxisId = masterAxisId;
	}

	@XmlElement
	public int getSlaveAxisId() {
		return slaveAxisId;
	}

	public void setSlaveAxisId(int slaveAxisId) {
		this.slaveAxisId = slaveAxisId;
	}

	@XmlElement
	public AdcDataOperand getMasterCycle() {
		return resolveOperand(this.masterCycle);
	}

	public void setMasterCycle(AdcDataOperand masterCycle) {
		this.masterCycle = masterCycle;
	}

	@XmlElement
	public AdcDataOperand getSlaveCycle() {
		return resolveOperand(this.slaveCycle);
	}

	public void setSlaveCycle(AdcDataOperand slaveCycle) {
		this.slaveCycle = slaveCycle;
	}

	@XmlElement
	public AdcDataOperand getSlaveMatchDist() {
		return resolveOperand(this.slaveMatchDist);
	}

	public void setSlaveMatchDist(AdcDataOperand slaveMatchDist) {
		this.slaveMatchDist = slaveMatchDist;
	}

	@XmlElement
	public float getNonLinearFactor() {
		return nonLinearFactor;
	}

	public void setNonLinearFactor(float nonLinearFactor) {
		this.nonLinearFactor = nonLinearFactor;
	}

	@XmlElement
	public int getNumProfiles() {
		return numProfiles;
	}

	public void setNumProfiles(int numProfiles) {
		this.numProfiles = numProfiles;
	}

	@XmlElement
	public int getEntriesPerProfile() {
		return entriesPerProfile;
	}

	public void setEntriesPerProfile(int entriesPerProfile) {
		this.entriesPerProfile = entriesPerProfile;
	}

	@XmlElement
	public AdcDataOperand getMasterData() {
		return resolveOperand(this.masterData);
	}

	public void setMasterData(AdcDataOperand masterData) {
		this.masterData = masterData;
	}

	@XmlElement
	public AdcDataOperand getSlaveData() {
		return resolveOperand(this.slaveData);
	}

	public void setSlaveData(AdcDataOperand slaveData) {
		this.slaveData = slaveData;
	}

	@XmlElement
	public AdcDataOperand getPhaseShift() {
		return resolveOperand(this.phaseShift);
	}

	public void setPhaseShift(AdcDataOperand phaseShift) {
		this.phaseShift = phaseShift;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getInProgressBit());
		retval.add(getCompleteBit());
		retval.add(getSlavePosition());
		retval.add(getCurrentProfile());
		retval.add(getInstructionStatus());
		retval.add(getMasterCycle());
		retval.add(getSlaveCycle());
		retval.add(getSlaveMatchDist());
		retval.add(getMasterData());
		retval.add(getSlaveData());
		retval.add(getPhaseShift());
		return retval;
	}

	/** Size of the profile memory block of a motion module, in 32-bit entries. */
	private static final int PROFILE_MEMORY_ENTRIES = 8192;

	/**
	 * The largest number of entries each of the given number of profiles may hold. A profile
	 * stores master and slave values, or only slave values when master and slave are the same
	 * axis.
	 */
	public Integer getProfileBlockSize(int profiles, boolean sameAxis) {
		int valuesPerEntry = sameAxis ? 1 : 2;
		return Integer.valueOf(PROFILE_MEMORY_ENTRIES / (Math.max(1, profiles) * valuesPerEntry));
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_MAP) {
			AdcInst_MAP dest = (AdcInst_MAP) oDestination;
			dest.profileType = this.profileType;
			dest.calcProfType = this.calcProfType;
			dest.slavePosition = cloneOperand(this.slavePosition);
			dest.currentProfile = cloneOperand(this.currentProfile);
			dest.instructionStatus = cloneOperand(this.instructionStatus);
			dest.masterAxisId = this.masterAxisId;
			dest.slaveAxisId = this.slaveAxisId;
			dest.masterCycle = cloneOperand(this.masterCycle);
			dest.slaveCycle = cloneOperand(this.slaveCycle);
			dest.slaveMatchDist = cloneOperand(this.slaveMatchDist);
			dest.nonLinearFactor = this.nonLinearFactor;
			dest.numProfiles = this.numProfiles;
			dest.entriesPerProfile = this.entriesPerProfile;
			dest.masterData = cloneOperand(this.masterData);
			dest.slaveData = cloneOperand(this.slaveData);
			dest.phaseShift = cloneOperand(this.phaseShift);
		}
		return super.copy(oDestination);
	}
}
