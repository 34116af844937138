package unnamed;

import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class ProjectCustomProtocolFacade {

	/**
	 * Gets the Custom Protocol client data of the passed in project
	 * 
	 * @return The list of custom protocol clients
     */
	public Vector<AdcCustomProtocolClient> getCustomProtocolClients(AdcProject project){
		return new CustomProtocolReader().readClients(project);
	}
	
}
