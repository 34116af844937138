/*
 * Writes the system ids of all compiled items into a binary file. The file starts with a count
 * header, plus two extra ints from ADPRO_VERSION on. One 8-byte id follows per item, in the sorted
 * set's order. Any exception in generate is logged and null is returned.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.compile.CompiledElement;
import com.renlalio.common.model.project.AdcProject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

public class CompileResultExportTask extends FileGenerator {

	private AdcProject project;
	private CompileContext compileResult = null;
	
	public CompileResultExportTask() {
		
	}
	
	public CompileResultExportTask(String fileName, File outputFile,
			AdcProject project, CompileContext compileResult) {
		
		super(fileName, outputFile);
		
		this.project = project;
		this.compileResult = compileResult;
	}

	@Override
	public Vector generate() {

		Vector<File> generatedFiles = null;
		File outFile = getOutputFile();

		if (outFile == null) {
			
			outFile = new File(getDefaultDirectory(), getFileName());
		}
		else outFile = new File(outFile, getFileName());

		try {

			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				DataOutputStream dos = new DataOutputStream(fos);

				int numberOfItems = compileResult.getCompiledItems().size();
						
				// An empty compile result yields an empty file, which is still reported as generated.
				if (numberOfItems > 0) {
										
					writeCount(dos, numberOfItems);
					// The cast requires getCompiledItems to return a SortedSet; its order decides the
					// order of the ids in the file.
					writeIds(dos, (SortedSet) compileResult.getCompiledItems());				
				}

				dos.close();
			} finally {
				fos.close();
			}

			addGeneratedFile(outFile);
			generatedFiles = getGeneratedFiles();
		} 
		catch (Exception e) {

			LegacyLogger.log(e);
		}

		return generatedFiles;
	}

	private void writeCount(DataOutputStream dos, int numberOfItems) {
		try {

			dos.writeInt(numberOfItems);
						
			// For ADPRO_VERSION and newer, the header is 12 bytes: count, SRAM update timer and a
			// zero int. Older versions write only the 4-byte count.
			if (AppVersion.current().compareTo(AppVersion.ADPRO_VERSION) >= 0) {
								
				int sramUpdateTimer = project.getSramUpdateTimer();
				
				dos.writeInt(sramUpdateTimer);
				dos.writeInt(0);
			}
			
		} 
		catch (Exception e) {

			throw new RuntimeException(e);
		}
	}

	private void writeIds(DataOutputStream dos, SortedSet compileList) {
		CompiledElement e = null;
		Iterator iter = compileList.iterator();

		while (iter.hasNext()) {
			e = (CompiledElement) iter.next();

			// Null elements are passed over without writing anything.
			if (e != null) {
				try {

					dos.writeLong(e.getSysId());				
				}
				catch (Exception ex) {

					// The first failed write ends the export with an error.
					throw new RuntimeException(ex);
				}
			}
		}
	}
}
