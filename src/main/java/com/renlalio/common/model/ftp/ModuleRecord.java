/*
 * Record of one slot in the hardware configuration file: the module id and part number, the
 * [start, length] ranges of its discrete and analog inputs and outputs, the sizes of its
 * configuration and data ranges, and whether it is a primary or secondary high-speed interface
 * or a communication interface. The rack record reads a slot's rows as its channel block: the I/O
 * starts go to its four ints and the lengths to its four shorts (the first two of each row left
 * 0), the configuration and data sizes to its two flag words, whose bits 15 and 14 take the
 * interface flags; this packing was chosen here.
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
	private int configSize;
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
		configSize = size;
	}

	public void setDataRange(final int address, final int size) {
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
	 * The starts, then the lengths, of the discrete inputs, discrete outputs, analog inputs and
	 * analog outputs, each row led by two zeros.
	 */
	public int[][] getChannelConfigs() {
		return new int[][] { { 0, 0, di[0], dout[0], ai[0], ao[0] }, { 0, 0, di[1], dout[1], ai[1], ao[1] } };
	}

	/**
	 * Configuration size, then data size.
	 */
	public int[] getRegisterMap() {
		return new int[] { configSize, dataSize };
	}

	/**
	 * The interface flags: high-speed primary and secondary, then communication.
	 */
	public boolean[][] getChannelFlags() {
		return new boolean[][] { { hsPrimary, hsSecondary }, { commFlag, false } };
	}
}
