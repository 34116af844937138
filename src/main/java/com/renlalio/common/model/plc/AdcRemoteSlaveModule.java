/*
 * Slave module that heads a remote base: how its I/O is updated (with the scan or on a time base)
 * and the I/O number and offset used for each way.
 */
package com.renlalio.common.model.plc;

public abstract class AdcRemoteSlaveModule extends AdcModule {

	private int ioUpdateOption;
	/** 0: the I/O is updated with the scan; otherwise on a time base. */
	private int scanBaseOption;
	private int scanBaseIONumber;
	private int scanBaseIOOffset;
	private int timeBaseIONumber;
	private int timeBaseIOOffset;

	public int getIOUpdateOption() {
		return ioUpdateOption;
	}

	public void setIOUpdateOption(final int ioUpdateOption) {
		this.ioUpdateOption = ioUpdateOption;
	}

	public int getScanBaseOption() {
		return scanBaseOption;
	}

	public void setScanBaseOption(final int scanBaseOption) {
		this.scanBaseOption = scanBaseOption;
	}

	public int getScanBaseIONumber() {
		return scanBaseIONumber;
	}

	public void setScanBaseIONumber(final int scanBaseIONumber) {
		this.scanBaseIONumber = scanBaseIONumber;
	}

	public int getScanBaseIOOffset() {
		return scanBaseIOOffset;
	}

	public void setScanBaseIOOffset(final int scanBaseIOOffset) {
		this.scanBaseIOOffset = scanBaseIOOffset;
	}

	public int getTimeBaseIONumber() {
		return timeBaseIONumber;
	}

	public void setTimeBaseIONumber(final int timeBaseIONumber) {
		this.timeBaseIONumber = timeBaseIONumber;
	}

	public int getTimeBaseIOOffset() {
		return timeBaseIOOffset;
	}

	public void setTimeBaseIOOffset(final int timeBaseIOOffset) {
		this.timeBaseIOOffset = timeBaseIOOffset;
	}
}
