/*
 * Loads the Px system from config/px.cfg under the project directory, or returns null when that
 * file does not exist.
 */
package unnamed;

import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProject;

import java.io.File;

public class PxSystemLoader {

	public PxSystem loadPxSystem(AdcProject project) {
		String subDir = "config";
		File dir = new File(ProjectArchiveManager.getTempProjectDir(project, false), subDir);
		File xmlFile = new File(dir, "px.cfg");
		return xmlFile.exists() ? (new PlcXml()).loadPxSystem(xmlFile.getPath()) : null;
	}

}
