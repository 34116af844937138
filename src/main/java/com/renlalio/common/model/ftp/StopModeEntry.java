/*
 * Stop-mode record of one analog output point: the point's system id and the value it takes when
 * the CPU stops.
 */
package com.renlalio.common.model.ftp;

public class StopModeEntry {

	private final long systemId;
	private final int stopMode;

	public StopModeEntry(long systemId, int stopMode) {
		this.systemId = systemId;
		this.stopMode = stopMode;
	}

	public long getSystemId() {
		return systemId;
	}

	public int getStopMode() {
		return stopMode;
	}
}
