/*
 * Writes a binary table of up to 64 file entries, each giving a name, a byte offset and a reserved
 * size. buildEntries first fills ftpTable by looking up each known file name from FILE_TYPES in
 * ftpEntries, and generate then writes every slot in index order. Any write exception is logged
 * and leaves the file out of the generated list.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpTable;
import com.renlalio.common.model.ftp.FtpTableEntry;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

public class FtpTableExportTask extends FileGenerator {
	private FtpTable ftpTable = new FtpTable();
	private HashMap<String, FtpFileItem> ftpEntries = null;
	
	public FtpTableExportTask() {
		
	}
	
	public FtpTableExportTask(String fileName, File outDir, HashMap<String, FtpFileItem> ftpEntries) {
		
		super(fileName, outDir);
		this.ftpEntries = ftpEntries;
	}
	
	@Override
	public Vector<File> generate() {

		File outFile = getOutputFile();
		if (outFile == null) {
			
			outFile = new File(getDefaultDirectory(), getFileName());
		}
		else outFile = new File(outFile, getFileName());
		
		buildEntries();
		
		try {
			
			FileOutputStream fos = new FileOutputStream(outFile);
			DataOutputStream dos = new DataOutputStream(fos);
						
			// All 64 slots are always written; unfilled slots become zero records. Each slot is 24
			// bytes, so the file is always 1536 bytes.
			int MAX_ENTRY = 64;
			FtpTableEntry e = null;
			
			for (int k = 0; k < MAX_ENTRY; k++) {
				
				e = ftpTable.getEntry(k);
				
				writeEntry(dos, e);
			}
			
			dos.close();				
			fos.close();
			
			addGeneratedFile(outFile);			
				
		} catch (Exception e) {
			
			LegacyLogger.log(e);
		}

		return getGeneratedFiles();	
	}
	
	private void buildEntries() {
				
		// Offsets start at 1568 and grow by each reserved size.
		int offset = 1568;
		
		String name = null;
		FtpFileItem ftpFileItem = null;
		
		int index = 0;
		int size = 0;
		
		ProjectFileBuilder.FileSpec[] fileList = ProjectFileBuilder.FILE_TYPES;
		
		for (ProjectFileBuilder.FileSpec fd : fileList) {

			name = fd.nameFor(getClass());
			ftpFileItem = ftpEntries.get(name);
			
			// Files that are missing from ftpEntries or have size 0 get no entry and advance
			// neither offset nor index.
			size = (ftpFileItem == null) ? 0 : ftpFileItem.getFileSize();
			
			if (size > 0) {
				// 
				// RESERVE 32 ADDITIONAL BYTES PER ENTRY
				//
				size = size + 32;  
								
				// Each size includes the 32 extra bytes. For example, files of 1000 and 500 bytes
				// give entries (1568, 1032) and (2600, 532).
				FtpTableEntry e = new FtpTableEntry(
						name,
						offset,
						size);
				// index only advances for files that get an entry, so entries are packed from slot
				// 0 with no gaps.
				ftpTable.setEntry(index++, e);
				
				offset += size;
			}
		}
	}

	/**
	 * A record is the name padded to 16 bytes, then offset and size as big-endian ints; a null
	 * entry writes 16 zero bytes and two zero ints. Errors are logged here and rethrown, so
	 * generate stops and leaves the file out of the generated list.
	 */
	private void writeEntry(DataOutputStream dos, FtpTableEntry e) {
		
		int TI_LENGTH = 16;
		byte[] wTi = new byte[TI_LENGTH];
		
		try {
			
			if (e != null) {

				wTi = toPaddedBytes(e.getName(), TI_LENGTH);
				
				dos.write(wTi, 0, wTi.length);
				
				dos.writeInt(e.getOffset());				
				dos.writeInt(e.getSize());
			}
			else {
				
				dos.write(wTi, 0, wTi.length);	
				
				dos.writeInt(0);		
				dos.writeInt(0);				
			}
		}
		catch (Exception e1) {
			
			LegacyLogger.log(e1);
			throw new RuntimeException(e1);
		}
	}
}
