/*
 * Writes compiled tables as fixed 20-byte records grouped into sections by type id, and fills the
 * caller's indexMap with each section's start offset and slot count. Sections follow the fixed
 * order in writeAllSections. dataOffset carries the running byte position from one section to the
 * next, so the order of calls sets every offset. Within a section, each table sits at the slot
 * derived from its sys id, and gaps are filled with zero records.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.compile.CompiledTable;
import com.renlalio.common.model.ftp.OffsetRange;
import com.renlalio.common.model.plc.AdcPlc;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

public class CompileTableExportTask extends FileGenerator {
	private AdcPlc plc = null;

	/**
	 * The caller supplies this map and this task fills it, keyed by Integer type id, with
	 * COR(offset, slot count) values.
	 */
	private HashMap indexMap = null; // contains all export compile index
	private CompileContext compileResult = null;
	private int dataOffset = 0;
	private Vector compileList = null;

	public CompileTableExportTask() {
		
	}

	public CompileTableExportTask(String fileName, File outputFile, AdcPlc plc,
			CompileContext compileResult, HashMap indexMap) {
		
		super(fileName, outputFile);
		
		this.plc = plc;
		this.compileResult = compileResult;
		this.indexMap = indexMap;

		// A null tag collection becomes an empty Vector; a null compileResult leaves compileList
		// null.
		if (this.compileResult != null) {
			Collection tempTags = this.compileResult.getCompileTags();
			if (tempTags != null) {
				this.compileList = new Vector(tempTags);
			} else {
				this.compileList = new Vector();
			}
		}
	}

	@Override
	public Vector generate() {

		Vector<File> generatedFiles = null;
		File outFile = getOutputFile();

		if (outFile == null) {
			outFile = new File(getDefaultDirectory(), getFileName());
		} else {
			outFile = new File(outFile, getFileName());
		}

		try {

			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				DataOutputStream dos = new DataOutputStream(fos);

				writeAllSections(dos);

				dos.close();
			} finally {
				fos.close();
			}

			addGeneratedFile(outFile);
			generatedFiles = getGeneratedFiles();

		} catch (Exception e) {

			LegacyLogger.log(e);
		}

		return generatedFiles;
	}

	/**
	 * Reordering these calls changes both the file layout and every offset stored in indexMap.
	 */
	private void writeAllSections(DataOutputStream dos) {

		writeSection(dos, 65);
		writeSection(dos, 66);
		
		writeSection(dos, 81);
		writeSection(dos, 82);
		
		writeSection(dos, 83);
		writeSection(dos, 85);
		writeSection(dos, 86);
		writeSection(dos, 97);

		writeSection(dos, 98);
		writeSection(dos, 101);
		writeSection(dos, 102);
		writeSection(dos, 103);

		writeSection(dos, 104);
		writeSection(dos, 113);
		writeSection(dos, 114);

		writeSection(dos, 117);
		writeSection(dos, 118);
		writeSection(dos, 115);
		writeSection(dos, 116);
	}

	private void writeSection(DataOutputStream dos, int typeSysId) {

		SortedSet list = compileResult.getItemsOfType( typeSysId );
		// Types with no items add no bytes and no index entry.
		if ( list == null || list.size() <= 0 ) {

			return;
		}

		// bytes per written record
		int maxDataSize = 20;
		
		int targetIndex = 0;
		CompiledTable lastAddrEntry = (CompiledTable) list.last();
		
		// The last entry of the sorted set has the highest slot, and that slot number sets the
		// section length.
		int maxWriteIndex = SramAddress.slotCount(lastAddrEntry.getSysId());

		addIndexEntry(typeSysId, dataOffset, maxWriteIndex);

		// For example, a section whose highest slot is 5, starting at dataOffset 0, is indexed as
		// (0, 5), and dataOffset becomes 100.
		dataOffset += (maxWriteIndex * maxDataSize);

		targetIndex = 1;

		// fill gaps with empty records
		int currentIndex = 1;
		CompiledTable e = null;
		Iterator iter = null;
		int index = 1;
		
		for (iter = list.iterator() ; iter.hasNext() ; ) {
			e = (CompiledTable) iter.next();
			index = SramAddress.slotCount(e.getSysId());
			
			// Slots are numbered from 1. For items at slots 2 and 5, this writes empty, item,
			// empty, empty, item, which is five records matching the indexed count.
			for (int k = targetIndex ; k < index ; k++) {

				writeRecord(dos, null);
			}

			currentIndex = index;
			
			writeRecord(dos, e);

			targetIndex = currentIndex + 1;
		}
	}

	/**
	 * The record layout is an 8-byte sys id, 2-byte row and column counts (-1 written as 0), then
	 * a 4-byte address and a 4-byte size, 20 bytes in all. A null table writes 20 zero bytes.
	 */
	private void writeRecord(DataOutputStream dos, CompiledTable e) {

		try {

			if (e != null) {

				dos.writeLong(e.getSysId());
				
				int numRows = e.getNumRows();
				
				if (numRows != -1) {
					
					dos.writeShort(numRows);	// rows count		
				}
				else dos.writeShort(0);
				
				int numCols = e.getNumCols();
				
				if (numCols != -1) {
					
					dos.writeShort(numCols);	// cols count
				}
				else dos.writeShort(0);
				
				dos.writeInt(e.getAddress());	// offset
				dos.writeInt(e.getSize()); // data size
				
			} else {

				dos.writeLong(0);
				dos.writeShort(0);
				dos.writeShort(0);				
				dos.writeInt(0); // offset
				dos.writeInt(0); // data size
			}
		} catch (Exception e1) {

			throw new RuntimeException(e1);
		}
	}

	private void addIndexEntry(int i, int offset, int dataCount) {
		OffsetRange entry = new OffsetRange(offset, dataCount);
		Integer typeSysId = new Integer(i);
		indexMap.put(typeSysId, entry);
	}
}
