/*
 * Record of one slot in the hardware configuration file: the module id and part number, the
 * [start, length] ranges of its discrete and analog inputs and outputs, its configuration and
 * data address ranges, and whether it is a primary or secondary high-speed interface or a
 * communication interface.
 */
package com.renlalio.common.model.ftp;

public class ModuleRecord {

	private static final int[] NO_RANGE = { 0, 0 };

	private final int moduleId;
	private String partNumber;
	private int[] di = NO_RANGE;
	private int[] dout = NO_RANGE;
	private int[] ai = NO_RANGE;
	private int[] ao = NO_RANGE;
	private int configAddress;
	private int configSize;
	private int dataAddress;
	private int dataSize;
	private boolean hsPrimary;
	private boolean hsSecondary;
	private boolean commFlag;

	public ModuleRecord(final int moduleId) {
		this.moduleId = moduleId;
	}

	public int getModuleId() {
		return moduleId;
	}

	/**
	 * The module's name in the file, its part number.
	 */
	public String getName() {
		return partNumber;
	}

	public void setPartNumber(final String partNumber) {
		this.partNumber = partNumber;
	}

	public void setDi(final int[] range) {
		di = range;
	}

	public void setDo(final int[] range) {
		dout = range;
	}

	public void setAi(final int[] range) {
		ai = range;
	}

	public void setAo(final int[] range) {
		ao = range;
	}

	public void setConfigRange(final int address, final int size) {
		configAddress = address;
		configSize = size;
	}

	public void setDataRange(final int address, final int size) {
		dataAddress = address;
		dataSize = size;
	}

	public void setHsPrimary(final boolean hsPrimary) {
		this.hsPrimary = hsPrimary;
	}

	public void setHsSecondary(final boolean hsSecondary) {
		this.hsSecondary = hsSecondary;
	}

	public void setCommFlag(final boolean commFlag) {
		this.commFlag = commFlag;
	}

	/**
	 * The I/O ranges: discrete inputs, discrete outputs, analog inputs, analog outputs, each
	 * [start, length].
	 */
	public int[][] getChannelConfigs() {
		return new int[][] { di, dout, ai, ao };
	}

	/**
	 * Configuration address and size, then data address and size.
	 */
	public int[] getRegisterMap() {
		return new int[] { configAddress, configSize, dataAddress, dataSize };
	}

	/**
	 * The interface flags: high-speed primary, high-speed secondary, communication.
	 */
	public boolean[][] getChannelFlags() {
		return new boolean[][] { { hsPrimary, hsSecondary, commFlag } };
	}
}
