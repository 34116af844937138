/*
 * A run of Modbus addresses mapped to consecutive tags: start and end address, the system id of
 * the first tag and its data type. The count is the number of addresses in the run.
 */
package com.renlalio.common.model.ftp;

public class ModbusRangeItem {

	private int startAddress;
	private int endAddress;
	private long systemId;
	private int dataType;

	public ModbusRangeItem() {
	}

	public ModbusRangeItem(int startAddress, int endAddress, long systemId, int dataType) {
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.systemId = systemId;
		this.dataType = dataType;
	}

	public int getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(int startAddress) {
		this.startAddress = startAddress;
	}

	public int getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(int endAddress) {
		this.endAddress = endAddress;
	}

	/** Sets the number of addresses; the end address follows from the start. */
	public void setSize(int size) {
		this.endAddress = startAddress + size - 1;
	}

	public int getCount() {
		return endAddress - startAddress + 1;
	}

	public long getSystemId() {
		return systemId;
	}

	public void setSystemId(long systemId) {
		this.systemId = systemId;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
