/*
 * Loads the servers that run inside the CPU (such as the EtherNet/IP server) that projects of
 * older versions keep in files of their own: InternalServer*.cfg files in the config/internalserver
 * folder of the project, as their EtherNet/IP devices are kept in config/ethernetip.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.plc.AdcInternalServerModule;
import com.renlalio.common.model.project.AdcProject;

public class InternalServerImpl {

    /** The internal servers stored with the project; empty when the project has none. */
    public Vector<AdcInternalServerModule> loadInternalServerModules(AdcProject project) {
        return EthernetIpReader.readConfigFiles(project, "internalserver", "InternalServer", new PlcXml()::loadInternalServerModule);
    }
}
