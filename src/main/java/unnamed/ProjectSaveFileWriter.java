/*
 * Writes the project save file and, for controller configurations at or above a fixed config
 * version, a tag CSV file next to it, and records each path with addGeneratedFile. generate
 * resolves the path through selectFile with the temporary name and deletes any existing file at
 * that path. When separateHmi is set, it saves through ProjectPaths after pointing the shared
 * project at that path and turning off separate HMI saving. On both save outcomes it restores the
 * project's path and resets the global HMI-description flag. The static helpers reuse selectFile
 * with temp=false to find the non-temporary project file.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class ProjectSaveFileWriter extends FileGenerator {
	private int fileType = 0;
	private AdcProject project = null;

	private int hmiSetting = 0;
	private boolean separateHmi = false;
	
	public ProjectSaveFileWriter () {
	
	}
	
	public ProjectSaveFileWriter(int fileType, File outDir, AdcProject project,
			int hmiSetting, boolean separateHmi, String fileName) {
		
		super(fileName, outDir);
		
		this.fileType = fileType;
		this.project = project;
		this.hmiSetting = hmiSetting;
		this.separateHmi = separateHmi;
	}

	@Override
	public Vector<File> generate() {
		
		// Because temp is true, fileType 0 gives "temp.adc.zip" or "temp.adpro", and any other
		// fileType gives "project.adpro" with no legacy fallback.
		File projectFile = selectFile(fileType, true, getOutputFile());
		
		if (projectFile.exists()) projectFile.delete();
		
		if (separateHmi) {
			
			// Only hmiSetting 1 keeps HMI descriptions in this save; the global flag is set back
			// to true afterwards on every path through this block.
			boolean saveHmiDesc = (hmiSetting == 1);
			AdcSystem.setSaveHmiDesc(saveHmiDesc);
			    				    				
			// The project object is shared, so its own path is saved here and put back after
			// ProjectPaths has saved to the temporary location.
			String prevPath = project.getPathName();
			project.setPathName(projectFile.getPath());
			project.setSaveHMIFileSeparate(false);
			
			ProjectArchiveManager paths = new ProjectArchiveManager();
			
			// A nonzero result counts as failure: state is restored and null is returned, so no
			// file is reported.
			int result = paths.exportProject(project);
			if (result != 0) {
				project.setSaveHMIFileSeparate(true);
				
				project.setPathName(prevPath);
				AdcSystem.setSaveHmiDesc(true);
				
				return null;
			}
			else {
				
				project.setSaveHMIFileSeparate(true);
				project.setPathName(prevPath);
				AdcSystem.setSaveHmiDesc(true);
			}				
		}
		
		addGeneratedFile(projectFile);
	
		//
		// NEWER CONFIGURATIONS ALSO GET A TAG CSV FILE
		//
		AdcCpuModule adcControllerDesc = this.project.getPlcConfig().getCpuModule();
		AdcVersionId adcVersion = adcControllerDesc.getConfigVersion();
		
		AdcVersionId TARGET_VERSION = new AdcVersionId(0x01010001);
		
		if (adcVersion != null) {
		
			// Versions equal to or newer than TARGET_VERSION get the CSV; a null config version
			// skips it entirely.
			if (adcVersion.compareTo(TARGET_VERSION) >= 0) {
								
				// The CSV goes in the same directory as the project file and takes this
				// generator's file name.
				File fout = new File(projectFile.getParent(), getFileName());
								
				//
				// CREATE THE CSV FILE CONTAINING ALL TAGS WITH TAG PROPERTIES
				// 
				CsvTagIo tio = new CsvTagIo(project, ProjectArchiveManager.ImportFormat.csvFileExtended);							
				tio.write(project.getAllTagsSortByTagName(), fout.getPath(), true, true);
				
				//
				// WRITE AN EMPTY LINE AT END OF THE FILE
				//
				try (FileWriter fileWriter = new FileWriter(fout.getPath(), true);
						BufferedWriter bw = new BufferedWriter(fileWriter)) {
					
					// The writer was opened in append mode, so this newline lands after the CSV
					// content instead of replacing it.
					bw.newLine();
				}
				catch (Exception e) {
									
					// A failed append returns null, which discards the list even though the
					// project file was already added.
					return null;
				}
					
				addGeneratedFile(fout);															
			}
		}
		
		return getGeneratedFiles();
	}
	
	public static File projectFileByVersion(File outDir) {
		
		return selectFile(0, false, outDir);
	}
	
	public static File projectFileOrLegacy(File outDir) {
		
		return selectFile(1, false, outDir);
	}
	
	/**
	 * A null outDir falls back to the work directory. For fileType 0, app versions below
	 * ADPRO_VERSION use ".adc.zip" and newer ones use ".adpro", with a "temp." or "project."
	 * prefix. Other types use "project.adpro", but when temp is false and only "project.adc.zip"
	 * exists, that legacy file is returned instead.
	 */
	private static File selectFile(int fileType, boolean temp, File outDir) {
											
		if (outDir == null)
			outDir = new File(AdcSystem.getWorkDirectory());
		
		File file;
		
		if (fileType == 0) { 
			
			if (AppVersion.current().compareTo(AppVersion.ADPRO_VERSION) < 0) {
																
				file = new File(outDir, (temp ? "temp." : "project.")
	    				+ "adc.zip");
			} else {
					
				file = new File(outDir, (temp ? "temp." : "project.")
    				+ "adpro");				
			}
		}
		else {
			
			file = new File(outDir, "project."
    				+ "adpro");
			
			File adcFile = new File(outDir, "project."
					+ "adc.zip");
			
			if (temp == false) {
				
				if (file.exists() == false && adcFile.exists() == true) {
					
					file = adcFile;
				}
			}
		}
		
		return file;
	}
}
