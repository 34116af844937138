/*
 * Forwards drive-module requests and lookups to a new GsDriveLoader on every call. The facade
 * holds no state of its own.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class DriveModuleFacade {

	/**
	 * addListener runs runSingleIndexTask on the loader and removeListener runs runIndexedTask.
	 */
	public void addListener(Request request) {
		new GsDriveLoader().runSingleIndexTask(request);
	}

	public void removeListener(Request request) {
		new GsDriveLoader().runIndexedTask(request);
	}

	/**
	 * Gets the drive modules of the project.
	 *
	 * @param project  the current project.
	 *
	 * @return  the drive modules.
	 */
	public Vector<AdcGsDriveModule> getDriveModules(AdcProject project) {
		GsDriveLoader manager = new GsDriveLoader();
		return manager.findGsDriveModules(project);
	}
}
