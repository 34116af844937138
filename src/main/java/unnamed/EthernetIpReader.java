/*
 * Reads the EtherNet/IP devices that projects of older versions keep in files of their own,
 * outside the hardware configuration.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.project.AdcProject;

import java.util.Vector;

public class EthernetIpReader {

	/** The project's device files, each loaded through PlcXml; empty when there are none. */
	public Vector<AdcEthernetIPDevice> readDevices(AdcProject project) {
		throw new UnsupportedOperationException("gap");
	}
}
