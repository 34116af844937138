/*
 * File table of a transfer: 64 slots of FtpTableEntry, empty slots null.
 */
package com.renlalio.common.model.ftp;

public class FtpTable {

	public static final int MAX_ENTRIES = 64;

	private final FtpTableEntry[] entries = new FtpTableEntry[MAX_ENTRIES];

	public FtpTable() {
	}

	public FtpTableEntry getEntry(int index) {
		return entries[index];
	}

	public void setEntry(int index, FtpTableEntry entry) {
		entries[index] = entry;
	}
}
