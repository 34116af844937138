/*
 * Loads the servers that run inside the CPU (such as the EtherNet/IP server) stored with a
 * project. How they are stored in the project files is not yet written.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.plc.AdcInternalServerModule;
import com.renlalio.common.model.project.AdcProject;

public class InternalServerImpl {

    /** The internal servers stored with the project; empty when the project has none. */
    public Vector<AdcInternalServerModule> loadInternalServerModules(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }
}
