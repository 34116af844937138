/*
 * One record of the CPU memory block table: address, attributes, size and a name of at most 12
 * bytes (the 4-character block type for files).
 */
package com.renlalio.common.model.ftp;

import java.nio.charset.StandardCharsets;

import com.renlalio.common.compile.CompileContext;

public class BlockTableEntry {

	public static final int NAME_LENGTH = 12;

	private final String name;
	private int attributes;
	private int address;
	private int size;
	private int memoryType;

	public BlockTableEntry(String name, int attributes, int address, int size, int memoryType) {
		this.name = name;
		this.attributes = attributes;
		this.address = address;
		this.size = size;
		this.memoryType = memoryType;
	}

	public String getName() {
		return name;
	}

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getAttributes() {
		return attributes;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getMemoryType() {
		return memoryType;
	}

	/** The name as 12 bytes, cut or padded with zeros. */
	public byte[] getNameBytes() {
		byte[] bytes = new byte[NAME_LENGTH];
		if (name != null) {
			byte[] raw = name.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, NAME_LENGTH));
		}
		return bytes;
	}

	/**
	 * Fills address and size from the compiled project for the given source: a packed file's
	 * place and length, or for the compiled project itself its persistent data.
	 */
	public void setData(CompileContext compiler, Object source) {
		if (source instanceof FtpPackFile) {
			address = ((FtpPackFile) source).getAddress();
			size = ((FtpPackFile) source).getSize();
		} else {
			address = compiler.getPersistStart();
			size = compiler.getPersistEnd() - compiler.getPersistStart();
		}
	}
}
