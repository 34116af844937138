/*
 * Unpacks positional request data into SingleIndexTask and GsDriveConfigTask objects and starts them at
 * once. Also scans a project's config/edrive folder for GsDrive configuration files loaded through
 * PlcXml. Both run methods rely on the request data being a Vector in a fixed order; a wrong order
 * or type fails with a ClassCastException.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.io.File;
import java.util.Vector;

/**
 * Starts indexed operations from request data and loads the GsDrive
 * modules stored under {@code config/edrive} in the project directory.
 */
public class GsDriveLoader
{

	private final static String configDir   = File.separator + "config";
	/**
	 * Both paths begin with the separator and are appended directly to the project directory, e.g.
	 * proj becomes proj/config/edrive on a system whose separator is /.
	 */
	private final static String edriveDir       = configDir + File.separator + "edrive";

	/**
	 * Starts a single-index operation. The request data holds the index
	 * and the route kind.
	 *
	 * @param aRequest Contains the request data.
	 */
	public void runSingleIndexTask(Request aRequest)
	{
		Vector<Object> args = (Vector<Object>)aRequest.getData();
		
		// args must hold an Integer at index 0 and a RouteKind at index 1; the link and listener
		// come from the request itself.
		int slot = ((Integer)args.get(0)).intValue();
		
		RouteKind rkind = (RouteKind)args.get(1);
		
		// Allocate the operation handler
		SingleIndexTask op = new SingleIndexTask(
							aRequest.getTarget(),
							slot,
							rkind,
							aRequest.getReplyHandler()
						);

		// Start the operation
		op.start();
	}


	/**
	 * Starts an indexed operation. The request data holds the index, two
	 * further values and the route kind.
	 *
	 * @param aRequest Contains the request data.
	 */
	public void runIndexedTask(Request aRequest)
	{
		Vector<Object> args = (Vector<Object>)aRequest.getData();
		
		// The data order is index, start, max, route kind, while the task constructor takes start
		// and max before the index.
		int cindex = ((Integer)args.get(0)).intValue();
		
		int start = ((Integer)args.get(1)).intValue();
		
		int max = ((Integer)args.get(2)).intValue();
		
		RouteKind rkind = (RouteKind)args.get(3);
		
		// Allocate the operation handler
		GsDriveConfigTask op = new GsDriveConfigTask(
							aRequest.getTarget(),
							start,
							max,
							cindex,
							rkind,
							aRequest.getReplyHandler()
						);

		// Start the operation
		op.start();
	}

	/**
	 * Return a vector of the GsDrive modules loaded from the project files. The
	 * vector may be empty. <code>null</code> is never returned.
	 */
	public Vector<AdcGsDriveModule> findGsDriveModules(AdcProject aProject)
	{
		Vector<AdcGsDriveModule> gsDrives = new Vector<AdcGsDriveModule>();

		// Without a PLC configuration no folder is read and an empty vector is returned.
		if (aProject.getPlcConfig() == null)
		{
			return gsDrives;
		}

		String projectPath = (ProjectArchiveManager.getTempProjectDir(aProject, false)).getPath();
		String interServoPath = projectPath + edriveDir;
		File srcDir = new File(interServoPath);
		// listFiles returns null for a missing folder, which also yields an empty vector.
		File[] files = srcDir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				String file = files[i].getName();
				// Only names like GsDrive1.cfg qualify, and a file that loads as null is skipped.
				if (files[i].exists() && file.startsWith("GsDrive") && file.endsWith(".cfg"))
				{
					File isConfigFile = files[i];

					// Open the configuration file
					PlcXml xmlReader = new PlcXml();
					String fullPath = isConfigFile.getPath();
					AdcGsDriveModule module = xmlReader.loadGsDriveModule(fullPath);
					if (module != null)
					{
						gsDrives.add(module);
					}
				}
			}
		}


		return gsDrives;
	}

}
