/*
 * The CPU memory block table of a project: 256 entries of BlockTableEntry indexed by block
 * number, empty entries null.
 */
package com.renlalio.common.model.ftp;

import java.util.Collection;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import unnamed.ProjectCompileContext;

public class BlockTable {

	public static final int MAX_ENTRIES = 256;

	private static final int[] SSID_BLOCKS = { 0x41, 0x42, 0x51, 0x52, 0x53, 0x55, 0x56, 0x61, 0x62, 0x65, 0x66, 0x67, 0x68,
			0x71, 0x72, 0x73, 0x74, 0x75, 0x76 };

	private final BlockTableEntry[] entries = new BlockTableEntry[MAX_ENTRIES];

	/** Builds the project's standard block entries and those of the files to be packed. */
	public BlockTable(AdcProject project, Collection<FtpPackFile> files) {
		// The blocks of the compiled project (see CompileContext), the task code blocks in task
		// order, then the sections of the packed files at their entry numbers.
		String[][] standard = { { "81", "CODE" }, { "82", "DATA" }, { "B1", "REGISTERS" }, { "B2", "VALUES" },
				{ "B3", "B3" }, { "B4", "B4" }, { "8F", "TABLE" }, { "BE", "PERSIST" } };
		for (String[] block : standard) {
			int index = Integer.parseInt(block[0], 16);
			entries[index] = new BlockTableEntry(block[1], 0, 0, 0, index);
		}
		// The blocks BinaryConfigWriter links into the SSID table, one a data type, named by its number.
		for (int type : SSID_BLOCKS) {
			entries[type] = new BlockTableEntry(Integer.toHexString(type).toUpperCase(), 0, 0, 0, type);
		}
		int index = ProjectCompileContext.FIRST_TASK_BLOCK;
		for (AdcTask task : project.getTasks()) {
			entries[index] = new BlockTableEntry(task.getTaskName(), 0, 0, 0, index);
			index++;
		}
		for (FtpPackFile file : files) {
			for (BlockTableEntry section : file.getSections()) {
				entries[section.getMemoryType()] = section;
			}
		}
	}

	public BlockTableEntry getEntry(int index) {
		return entries[index];
	}

	public void setEntry(int index, BlockTableEntry entry) {
		entries[index] = entry;
	}
}
