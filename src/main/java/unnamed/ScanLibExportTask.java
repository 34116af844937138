/*
 * Writes the project CPU module's scan library into one file through ScanLib.makeFile and reports
 * that file. The CPU module is read from the project in the constructor, so the project must be
 * non-null when the task is built.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.ScanModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class ScanLibExportTask extends FileGenerator {
	private int fileType = 0;
	private AdcProjectLink link = null;
	
	private AdcCpuModule cpuModule = null;
	
	private int option = 0;
		
	public ScanLibExportTask() {
		
	}
	
	public ScanLibExportTask(String fileName, int fileType, File outputFile,
			AdcProjectLink link, AdcProject project, int option) {
		
		super(fileName, outputFile);
		
		this.fileType = fileType;
		this.link = link;
	    
		this.cpuModule = project.getPlcConfig().getCpuModule();
		
		this.option = option;
	}
	
	@Override
	public Vector<File> generate() {
		
		ScanModule.ScanLib scanLib = cpuModule.getScanLib();
		File outDir = getOutputFile();
		String fileName = getFileName();
		
		// A missing output directory falls back to the default directory, and a missing name falls
		// back to the scan library's own destination name.
		if (outDir == null) outDir = getDefaultDirectory();
		if (fileName == null) fileName = scanLib.getDestFileName();
		
		File outputFile = new File(outDir, fileName);
		
		try {
			scanLib.makeFile(outputFile, link, fileType, option);
			
		} catch (FileNotFoundException e) {
			// A missing-file failure is both stored with setMessage for the caller and logged, and
			// null signals that nothing was generated.
			String errorMsg = e.getMessage();
			
			setMessage(errorMsg);
			LegacyLogger.log(LegacyLogger.ERROR, errorMsg);
			
			return null;
		}
		
		addGeneratedFile(outputFile);
		
		return getGeneratedFiles();
	}
}
