/*
 * A generated file queued for packing and transfer: the file, how it is packed (may be null for
 * a plain file) and the address it takes in CPU memory.
 */
package com.renlalio.common.model.ftp;

import java.io.File;

public class FtpPackFile {

	private final File file;
	private final FtpPackInfo packInfo;
	private final BlockTableEntry[] sections;
	private int address;

	public FtpPackFile(File file, FtpPackInfo packInfo) {
		this.file = file;
		this.packInfo = packInfo;
		this.sections = packInfo == null ? new BlockTableEntry[0]
				: new BlockTableEntry[] { new BlockTableEntry(packInfo.getType(), packInfo.getAttributes(), 0, 0, packInfo.getEntryNumber()) };
	}

	public File getFile() {
		return file;
	}

	public FtpPackInfo getPackInfo() {
		return packInfo;
	}

	/** Size of the file in bytes, 0 when it does not exist. */
	public int getSize() {
		return (file != null && file.exists()) ? (int) file.length() : 0;
	}

	/** Pack type written in the file header: the block table entry number, 0 for a plain file. */
	public int getPackType() {
		return packInfo == null ? 0 : packInfo.getEntryNumber();
	}

	/** Block table entries whose data this file carries. */
	public BlockTableEntry[] getSections() {
		return sections;
	}

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}
}
