/*
 * Reads the custom-protocol (CPE) clients configured in a project's PLC.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class CustomProtocolReader {

	/** A copy of the project's custom-protocol clients; empty when the project has no PLC. */
	public Vector<AdcCustomProtocolClient> readClients(AdcProject project) {
		AdcPlc plc = project == null ? null : project.getPlcConfig();
		if (plc == null || plc.getCpeDevices() == null) {
			return new Vector<>();
		}
		return new Vector<>(plc.getCpeDevices());
	}
}
