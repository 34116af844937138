/*
 * Bus coupler in slot 0 of a Protos X group: the group number, how the group's I/O is scanned
 * (with the scan or on a time base, each with a rate and offset), whether the group stops when the
 * coupler is inactive, the tags that report its state, and the limits of the group it heads.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcTag;

public class PxCouplerModule extends PxHeadModule {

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

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(final int groupNumber) {
		this.groupNumber = groupNumber;
	}

	public int getScanBaseOption() {
		return scanBaseOption;
	}

	public void setScanBaseOption(final int scanBaseOption) {
		this.scanBaseOption = scanBaseOption;
	}

	public int getScanBaseIoRate() {
		return scanBaseIoRate;
	}

	public void setScanBaseIoRate(final int scanBaseIoRate) {
		this.scanBaseIoRate = scanBaseIoRate;
	}

	public int getScanBaseIoOffset() {
		return scanBaseIoOffset;
	}

	public void setScanBaseIoOffset(final int scanBaseIoOffset) {
		this.scanBaseIoOffset = scanBaseIoOffset;
	}

	public int getTimeBaseIoRate() {
		return timeBaseIoRate;
	}

	public void setTimeBaseIoRate(final int timeBaseIoRate) {
		this.timeBaseIoRate = timeBaseIoRate;
	}

	public int getTimeBaseIoOffset() {
		return timeBaseIoOffset;
	}

	public void setTimeBaseIoOffset(final int timeBaseIoOffset) {
		this.timeBaseIoOffset = timeBaseIoOffset;
	}

	public boolean getStopIfInactive() {
		return stopIfInactive;
	}

	public void setStopIfInactive(final boolean stopIfInactive) {
		this.stopIfInactive = stopIfInactive;
	}

	public AdcTag getModuleReady() {
		return moduleReady;
	}

	public void setModuleReady(final AdcTag moduleReady) {
		this.moduleReady = moduleReady;
	}

	public AdcTag getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(final AdcTag errorStatus) {
		this.errorStatus = errorStatus;
	}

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
		throw new UnsupportedOperationException("gap");
	}

	/** Most expansion assemblies the group may hold. */
	public int getMaxNumAssemblies() {
		throw new UnsupportedOperationException("gap");
	}

	/** Most input data bytes of the group. */
	public int getMaxNumInputDataBytes() {
		throw new UnsupportedOperationException("gap");
	}

	/** Most output data bytes of the group. */
	public int getMaxNumOutputDataBytes() {
		throw new UnsupportedOperationException("gap");
	}
}
