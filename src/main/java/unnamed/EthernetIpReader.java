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
import java.util.function.Function;

public class EthernetIpReader {

	/** The project's device files, each loaded through PlcXml; empty when there are none. */
	public Vector<AdcEthernetIPDevice> readDevices(AdcProject project) {
		return readConfigFiles(project, "ethernetip", "EthernetIP", new PlcXml()::loadEthernetIpDevice);
	}

	/**
	 * The objects loaded from the prefix*.cfg files of the project's config/folder, in name order;
	 * files that load as null are left out.
	 */
	static <T> Vector<T> readConfigFiles(AdcProject project, String folder, String prefix, Function<String, T> loader) {
		Vector<T> loaded = new Vector<>();
		File[] files = new File(ProjectArchiveManager.getTempProjectDir(project, false), "config" + File.separator + folder).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().startsWith(prefix) && file.getName().endsWith(".cfg")) {
					T item = loader.apply(file.getPath());
					if (item != null) {
						loaded.add(item);
					}
				}
			}
		}
		return loaded;
	}
}
