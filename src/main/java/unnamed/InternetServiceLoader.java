/*
 * Scans the project's config/intsvcs folder for IntSvcs*.cfg files and loads each one with PlcXml.
 * Each loaded service then has its module tags resolved against the system tag dictionary before
 * it is returned.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * Loads the Internet services stored as {@code IntSvcs*.cfg} files under
 * {@code config/intsvcs} in the project directory.
 */
public class InternetServiceLoader
{
	private final static String configDir   = File.separator + "config";
	private final static String intSvcsDir      = configDir + File.separator + "intsvcs";

	/**
	 * Return a vector of the Internet Services loaded from the project
	 * files. The vector may be empty.
	 */
	public Vector<InternetService> loadInternetServices(AdcProject aProject)
	{
		Vector<InternetService> services = new Vector<InternetService>();

		// Without a PLC configuration nothing is read. A missing folder gives the same empty
		// result.
		if (aProject.getPlcConfig() == null)
		{
			return services;
		}

		String projectPath = (ProjectArchiveManager.getTempProjectDir(aProject, false)).getPath();
		String intSvcPath = projectPath + intSvcsDir; // intsvcs dir

		File srcDir = new File(intSvcPath);
		File[] files = srcDir.listFiles();
		if (files != null)
		{
			// The dictionary is fetched once per scan and reused for every file.
			TagNameDictionary ensys = AdcSystem.getTagnameDictionary();

			for (int i = 0; i < files.length; i++)
			{
				String file = files[i].getName();
				if (files[i].exists() && file.startsWith("IntSvcs") &&
					file.endsWith(".cfg"))
				{
					File isConfigFile = files[i];

					// Open the configuration file
					PlcXml xmlReader = new PlcXml();
					String fullPath = isConfigFile.getPath();
					InternetService service = xmlReader.loadInternetService(fullPath);
					if (service != null)
					{
						// Resolve the module tags
                        TagUtils.resolveModuleTags((AdcModule) service, (Map) ensys);
						// Each service is cast to AdcModule for tag resolution just above, so it
						// must be a module. Files that load as null are skipped.
						services.add(service);
					}
				}
			}
		}
		return services;
	}

}
