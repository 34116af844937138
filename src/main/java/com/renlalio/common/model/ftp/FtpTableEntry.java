/*
 * One record of the file table sent to the CPU: file name, offset of the file in the transfer
 * image and its reserved size.
 */
package com.renlalio.common.model.ftp;

public class FtpTableEntry {

	private final String name;
	private final int offset;
	private final int size;

	public FtpTableEntry(String name, int offset, int size) {
		this.name = name;
		this.offset = offset;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}
}
