package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class ProjectEthernetIpFacade {

	/**
	 * Gets the Ethernet/IP data of the passed in project
	 * 
	 * @return The list of ethernet ip devices
     */
	public Vector<AdcEthernetIPDevice> getEthernetIpDevices(AdcProject project){
		return new EthernetIpReader().readDevices(project);
	}
}
