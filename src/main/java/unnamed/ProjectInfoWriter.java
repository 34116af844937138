/*
 * Writes the program.pld XML properties file into the project directory, recording the app
 * version, test-feature flag, software version, save time and project key. saveProgramInfo returns
 * 0 on success and 1 on any failure, logging the reason each time.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Properties;

public class ProjectInfoWriter {

	//-------------------------------------------------------------------
	// Save app version to a property XML file located in the project dir.
	protected int saveProgramInfo(AdcProject project) {
		File dirPath = getProjectDir(project);
		File xmlFile = new File(dirPath, "program.pld");
		// Any old file is removed first; if it cannot be deleted, nothing is written and the
		// result is 1.
		if(xmlFile.exists() && !xmlFile.delete()) {
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot delete " + xmlFile);
			return 1;
		}
		
		// Any exception raised while building or storing the properties is logged and reported as
		// 1.
		try (FileOutputStream finfo = new FileOutputStream(xmlFile)) {
			Properties appInfo = new Properties();
			appInfo.setProperty("PROJ_VER", AppVersion.PROJECT_VERSION.toString());
			appInfo.setProperty("TEST_FEATURES", Boolean.toString(AdcSystem.isTestFeaturesEnabled()));
			appInfo.setProperty("SW_VER", AppVersion.getVersionString());
			appInfo.setProperty("SAVE_TIME",
					ProjectArchiveManager.DATE_FORMAT.format(Calendar.getInstance().getTime()));
			String projKey = project.getProjectKey().toString();
			appInfo.setProperty("HMI_KEY", projKey);
			appInfo.storeToXML(finfo,
					"Project loading information whose format should not be affected by the project content");
			finfo.close();
		} catch(Exception exc) {
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot save app version to file " + xmlFile);
			return 1;
		}
		return 0;
	}

	
	private File getProjectDir(AdcProject project) {
		return resolveProjectDir(null, project, true);
	}

	/**
	 * A null dirName returns the project root itself. With makeDir set, missing folders are
	 * created, and null is returned after logging if creation fails. Without makeDir, the path is
	 * returned whether or not it exists.
	 */
	protected File resolveProjectDir(String dirName, AdcProject project, boolean makeDir) {
		File rootDir = ProjectArchiveManager.getTempProjectDir(project, makeDir);
		File dirPath = (dirName == null) ? rootDir : new File(rootDir, dirName);
		if(makeDir && !dirPath.isDirectory() && !dirPath.mkdirs()) {
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot create " + dirPath);
			return null;
		}
		return dirPath;
	}

	
}
