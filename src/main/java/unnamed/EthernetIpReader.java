/*
 * Reads the EtherNet/IP devices that projects of older versions keep in files of their own,
 * outside the hardware configuration: EthernetIP*.cfg files in the config/ethernetip folder of the
 * project, as the drives and Internet services of such projects are kept in folders of their own.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.project.AdcProject;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class EthernetIpReader {

	/** The project's device files, each loaded through PlcXml; empty when there are none. */
	public Vector<AdcEthernetIPDevice> readDevices(AdcProject project) {
		Vector<AdcEthernetIPDevice> devices = new Vector<>();
		File[] files = new File(ProjectManager2.getTempProjectDir(project, false), "config" + File.separator + "ethernetip").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().startsWith("EthernetIP") && file.getName().endsWith(".cfg")) {
					AdcEthernetIPDevice device = new PlcXml().loadEthernetIpDevice(file.getPath());
					if (device != null) {
						devices.add(device);
					}
				}
			}
		}
		return devices;
	}
}
