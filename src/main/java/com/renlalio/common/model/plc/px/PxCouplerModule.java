/*
 * Bus coupler in slot 0 of a Protos X group: the group number, how the group's I/O is scanned
 * (with the scan or on a time base, each with a rate and offset), whether the group stops when the
 * coupler is inactive, the tags that report its state, and the limits of the group it heads.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PxCouplerModule extends PxHeadModule {

	/**
	 * Most terminals of a group: as many as the CPUs that take Protos X allow in all groups
	 * together (chosen here: the code names no coupler limit).
	 */
	static final int MAX_GROUP_TERMINALS = 32;
	/** Most registers one Modbus read of holding registers (function 3) returns. */
	private static final int MAX_READ_REGISTERS = 125;
	/** Most registers one Modbus write of multiple registers (function 16) takes. */
	private static final int MAX_WRITE_REGISTERS = 123;

	private int groupNumber;
	/** 0: the I/O is updated with the scan; otherwise on a time base. */
	private int scanBaseOption;
	private int scanBaseIoRate;
	private int scanBaseIoOffset;
	private int timeBaseIoRate;
	private int timeBaseIoOffset;
	private boolean stopIfInactive;
	private AdcTag moduleReady;
	private AdcTag errorStatus;
	private AdcTag errorString;
	private transient AdcInstruction mallocInst;

	@XmlElement
	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(final int groupNumber) {
		this.groupNumber = groupNumber;
	}

	@XmlElement
	public int getScanBaseOption() {
		return scanBaseOption;
	}

	public void setScanBaseOption(final int scanBaseOption) {
		this.scanBaseOption = scanBaseOption;
	}

	@XmlElement
	public int getScanBaseIoRate() {
		return scanBaseIoRate;
	}

	public void setScanBaseIoRate(final int scanBaseIoRate) {
		this.scanBaseIoRate = scanBaseIoRate;
	}

	@XmlElement
	public int getScanBaseIoOffset() {
		return scanBaseIoOffset;
	}

	public void setScanBaseIoOffset(final int scanBaseIoOffset) {
		this.scanBaseIoOffset = scanBaseIoOffset;
	}

	@XmlElement
	public int getTimeBaseIoRate() {
		return timeBaseIoRate;
	}

	public void setTimeBaseIoRate(final int timeBaseIoRate) {
		this.timeBaseIoRate = timeBaseIoRate;
	}

	@XmlElement
	public int getTimeBaseIoOffset() {
		return timeBaseIoOffset;
	}

	public void setTimeBaseIoOffset(final int timeBaseIoOffset) {
		this.timeBaseIoOffset = timeBaseIoOffset;
	}

	@XmlElement
	public boolean getStopIfInactive() {
		return stopIfInactive;
	}

	public void setStopIfInactive(final boolean stopIfInactive) {
		this.stopIfInactive = stopIfInactive;
	}

	@XmlElement
	public AdcTag getModuleReady() {
		return moduleReady;
	}

	public void setModuleReady(final AdcTag moduleReady) {
		this.moduleReady = moduleReady;
	}

	@XmlElement
	public AdcTag getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(final AdcTag errorStatus) {
		this.errorStatus = errorStatus;
	}

	@XmlElement
	public AdcTag getErrorString() {
		return errorString;
	}

	public void setErrorString(final AdcTag errorString) {
		this.errorString = errorString;
	}

	public AdcInstruction getMallocInst() {
		return mallocInst;
	}

	public void setMallocInst(final AdcInstruction mallocInst) {
		this.mallocInst = mallocInst;
	}

	/** Most terminals the group may hold. */
	public int getMaxNumGroupTerminals() {
		return MAX_GROUP_TERMINALS;
	}

	/** Most expansion assemblies the group may hold. */
	public int getMaxNumAssemblies() {
		// Chosen here, as the terminals: the code names no limit.
		return 8;
	}

	/** Most input data bytes of the group. */
	public int getMaxNumInputDataBytes() {
		return 2 * MAX_READ_REGISTERS;
	}

	/** Most output data bytes of the group. */
	public int getMaxNumOutputDataBytes() {
		return 2 * MAX_WRITE_REGISTERS;
	}

	/**
	 * The coupler's tags: module ready and error bits (status bit tags) and the error text.
	 */
	@Override
	public List<AdcTag> createTags(final int group, final int index, final boolean allIoTags) {
		final List<AdcTag> tags = super.createTags(group, index, allIoTags);
		moduleReady = createTag(180, group, index, 1);
		errorStatus = createTag(180, group, index, 2);
		errorString = createTag(113, group, index, 3);
		tags.addAll(Arrays.asList(moduleReady, errorStatus, errorString));
		return tags;
	}
}
