/*
 * The CPU memory block table of a project: 256 entries of BlockTableEntry indexed by block
 * number, empty entries null.
 */
package com.renlalio.common.model.ftp;

import java.util.Collection;

import com.renlalio.common.model.project.AdcProject;

public class ChildTable {

	public static final int MAX_ENTRIES = 256;

	private final BlockTableEntry[] entries = new BlockTableEntry[MAX_ENTRIES];

	/** Builds the project's standard block entries and those of the files to be packed. */
	public ChildTable(AdcProject project, Collection<FtpPackFile> files) {
		throw new UnsupportedOperationException("gap");
	}

	public BlockTableEntry getEntry(int index) {
		return entries[index];
	}

	public void setEntry(int index, BlockTableEntry entry) {
		entries[index] = entry;
	}
}
