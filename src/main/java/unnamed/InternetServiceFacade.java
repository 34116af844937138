/*
 * Loads the project's Internet Service objects through a new InternetServiceLoader on each call
 * and returns its vector.
 */
package unnamed;

import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class InternetServiceFacade {

	/**
	 * Get the Internet Service objects associated with the project.
	 * @param project  the current project
	 * @return  the vector of objects of class InternetService
	 */
	public Vector<InternetService> getInternetServices(AdcProject project) {
		return (new InternetServiceLoader()).loadInternetServices(project);
	}

}
