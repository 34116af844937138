package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class ProjectCheckFacade {
	
	/**
	 * Runs a project check on the passed in project.
	 * 
	 * @return Project Check result
     */
	public int checkProject(AdcProject project){
		return new StatusProvider().getStatus(project);
	}
}
