/*
 * Returns the project's Internal Server modules by asking a new InternalServerImpl to load them.
 * The facade keeps no state between calls.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcInternalServerModule;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class InternalServerModuleFacade {

	/**
	 * Gets the Internal Server module objects associated with the project.
	 *
	 * @param project  the current project
	 *
	 * @return  the vector consisting of objects of class AdcInternalServerModule
	 */
	public Vector<AdcInternalServerModule> getInternalServerModules(AdcProject project) {
		return (new InternalServerImpl()).loadInternalServerModules(project);
	}

}
