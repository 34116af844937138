/*
 * Loads a project's saved parts from its temporary project directory into an AdcProject on a
 * worker thread and reports a LoadResult to a NotificationListener. run picks either the full load
 * or only the task-program check, depending on the mode. The full load reads version properties,
 * tags, UDS definitions, logger data, PLC hardware, user accounts, force data, DataView, HMI,
 * alarm and histogram data in a fixed order, then matches task program files to tasks. While tags
 * are loaded, the project's tag name dictionary is installed globally in AdcSystem, and run always
 * clears it afterwards.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.DeflaterInputStream;

import javax.swing.JOptionPane;

public class ProjectLoader implements Runnable
{
	private NotificationListener listener = null;
	private AdcProject project = null;
	/**
	 * 0 selects the full load in run; any other value only re-reads the task program files.
	 */
	private int loadMode = 0;
	/**
	 * Project properties read by the full load: the project and software versions, the
	 * test-features flag and the HMI key.
	 */
	private Properties properties = null;

	public ProjectLoader(AdcProject project, Properties properties, int mode, NotificationListener listener)
	{
		this.project = project;
		this.loadMode = mode;
		this.listener = listener;
		this.properties = properties;
	}

	@Override
	public void run()
	{
		SystemResult result;
		try 
		{
			if (loadMode == 0)
			{
				// The full load installs the project's tag dictionary globally, so the finally
				// clears it even when loading throws.
				try
				{
					result = loadProjectFull(project);
				}
				finally
				{
					AdcSystem.setTagnameDictionary(null);
				}
			}
			else
			{
				result = checkProgramFiles(project);
			}
		}
		catch(Exception e)
		{
		    // Any exception yields a default LoadResult instead of propagating, so the listener
		    // below is still notified.
		    ErrorLogger.log(e);
			result = new SystemResult();
		}
		
		// setResult must come before notifyResult so that the listener reads this run's result
		// when it is woken.
		listener.setResult(result);
		listener.notifyResult();
	}

	/**
	 * Gives each Ethernet/IP client's messages fresh ids and unique names. For every client the
	 * shared id pool is reset and the name list cleared, so ids and names are unique only within
	 * one client. Messages are sorted first so that ids are handed out in sort order; once the
	 * pool returns FULL, the remaining messages keep their existing id and name.
	 */
	private void syncEipMessageNames(Vector<AdcEthernetIPDevice> vectorDevices)
	{
		AdcEthernetIPDevice device;
		AdcEthernetIPClient client;
		ArrayList uniqueList = new ArrayList();
		for( int i=0;i<vectorDevices.size();i++ )
		{
			device = vectorDevices.elementAt(i);
			if( device instanceof AdcEthernetIPClient)
			{
				client = (AdcEthernetIPClient) device;
				AdcEthernetIPDevice.EIPDeviceMessageId.resetAll();
				uniqueList.clear();
				ArrayList<AdcEthernetIPMessage> msgList = client.getMessages();
				if( msgList!=null )
				{
				  AdcEthernetIPMessage message;
				  Collections.sort(msgList);
				  for( int j=0;j<msgList.size();j++ )
				  {
					  message = msgList.get(j);
					  int id = AdcEthernetIPDevice.EIPDeviceMessageId.getNextAvailableId();
					  if( id!=AdcEthernetIPDevice.EIPDeviceMessageId.FULL.getIntValue() )
					  {					  
						  message.setMessageId(id);
						  AdcEthernetIPDevice.EIPDeviceMessageId.getDeviceMessage(id).setInUse();
						  String uniqueName = null;
						  // IO and explicit messages get names built by the client from the names
						  // already taken; any other type gets "<?>" followed by its id, so id 5
						  // gives "<?>5".
						  if( message.getMessageType()==AdcEthernetIPMessage.MessageType.IO_MSG )
							 uniqueName = client.getUniqueIOMessageName(uniqueList,message.getMessageId(),null);
						  else if( message.getMessageType()==AdcEthernetIPMessage.MessageType.EXP_MSG )
							  uniqueName = client.getUniqueExpMessageName(uniqueList,message.getMessageId());
						  else uniqueName = "<?>"+message.getMessageId();						  					  
						  // Recording the name lets the next message's name avoid it.
						  uniqueList.add(uniqueName);
						  message.setName(uniqueName);
					  }
				  }
				}
			}
		}
	}
	
	private SystemResult loadProjectFull(AdcProject project)
	{
		AdcVersionId prjVersion = AdcVersionId.valueOf(properties.getProperty("PROJ_VER"));
		// A missing TEST_FEATURES property reads as false, since Boolean.valueOf(null) is false.
		boolean bTestFeatures = Boolean.valueOf(properties.getProperty("TEST_FEATURES"));
		AdcVersionId swVersion = AdcVersionId.valueOf(properties.getProperty("SW_VER"));
		project.setProjectKey(properties.getProperty("HMI_KEY"));
		
		boolean bVersionOK = AppVersion.isSupported(prjVersion);
		boolean bProjectSwVersionIsSame=false;
		
		if( !AdcSystem.isVersionCheckDisabled() )
		{
		   // Only the major and minor parts of the running software version are compared with the
		   // saved one.
		   bProjectSwVersionIsSame = AppVersion.current().compareToMinor(swVersion)==0?true:false;
		
		   // Code 10 rejects a project whose version is unsupported, or one saved with test
		   // features by the same minor software version while test features are off here. The two
		   // versions go back to the caller. With version checks disabled, neither test runs.
		   if( !bVersionOK || (bProjectSwVersionIsSame && bTestFeatures && !AdcSystem.isTestFeaturesEnabled()) )
		    return new SystemResult(10,new AdcVersionId[] { prjVersion, swVersion });
		}
		
		project.setVersionId(prjVersion);

		/* Clear the active tag name dictionary before the tags are read. */
		AdcSystem.setTagnameDictionary(null);


		ProjectDataFacade pc = new ProjectDataFacade();
		AdcTagList tagList = pc.readTags(project);
		if (tagList != null)
		{
			// The tag list's entries are cast to AdcTag and copied into a new Vector for the
			// project.
			Vector<AdcTag> tags = tagList.getTags().stream().map(tag -> (AdcTag) tag)
					.collect(Collectors.toCollection(Vector::new));
			project.setTags(tags);
			TagNameDictionary tagDic = project.getTagnameDictionary();
			// The project's dictionary becomes the global one before struct tag elements are
			// refreshed and UDS definitions are read, and it stays set until run clears it.
			AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
			// The tags take their Modbus registers again, so that no new tag is given them.
			tags.forEach(tag -> project.getModbusAddrOption().allocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr()));
			tagList.refreshStructTagElements(project);
			UDSDefinitions udsDefinitions = pc.readUdsDefinitions(project);
			if (udsDefinitions != null)
			{
				udsDefinitions.resolveStructReferences();
			}
			// This runs whether or not UDS definitions were found, so null can be passed here.
			tagDic.setUDSDefinitions(udsDefinitions);
		}

		/* Load Logger data (tag ID references) */
		AdcPlcLoggerData loggerData = pc.readLoggerData(project);
		if (null != loggerData)
		{
			// Logger data holds tag references, so it is resolved only after the tags above are
			// loaded.
			loggerData.resolveTagRefs();
			project.setLoggerData(loggerData);
		}

		/* Load the controller hardware system configuration. */
		PlcController br = new PlcController();
		AdcPlc plcConfig = br.loadProgram(project, swVersion);
		// Without a PLC configuration the load stops with code 1 and the reader's message.
		if (plcConfig == null)
			return new SystemResult(1, br.getMessage());
		plcConfig.resetConfigModules();
		plcConfig.getCpuModule().setRevision(project.getSizeOfRetentiveTags());
		project.setPlcConfig(plcConfig);

		if (prjVersion.compareTo(AppVersion.RACK_DEVICES_VERSION) < 0)
		{
			/* Older project versions store these elements separately from the hardware rack. */
			plcConfig.addEdrives(new DriveModuleFacade().getDriveModules(project));
			plcConfig.setCpeDevices(new ProjectCustomProtocolFacade().getCustomProtocolClients(project));
			plcConfig.setPeerSyncDevices(new PeerSyncFacade().getPeerSyncs(project));
			plcConfig.setEipDevices(new ProjectEthernetIpFacade().getEthernetIpDevices(project));
			// Message ids and names are regenerated only for projects whose version integer is
			// below this fixed value, and only on the older-version path.
			if (prjVersion.getIntValue() < 33619968)
				syncEipMessageNames(plcConfig.getEipDevices());
			plcConfig.setInternetServices(new InternetServiceFacade().getInternetServices(project));
			plcConfig.setInternalServers(new InternalServerModuleFacade().getInternalServerModules(project));

			/* PX system archive */
			PxSystemLoader pxSystemLoader = new PxSystemLoader();
			PxSystem pxSystem = pxSystemLoader.loadPxSystem(project);
			if (pxSystem != null)
				plcConfig.setPxSystem(pxSystem);
		}

		/* At least one internal ethernet/IP server must exist. */
		if (plcConfig.getInternalServers().isEmpty())
		{
			// This runs for every version, so a project with no stored internal server gets one
			// default server prepared by init.
			AdcEthernetIPServer server = new AdcEthernetIPServer();
			server.init();
			plcConfig.addInternalServer(server);
		}

		/* As in a new project, the CPU has its own time service. */
		if (plcConfig.getSntpService() == null)
		{
			plcConfig.setSntpService(new InternetServiceSNTP());
		}

		/* Load the user account information. */
		ProjectUserAccountFacade userAccountFacade = new ProjectUserAccountFacade();
		AdcUserAccountList userAccounts = userAccountFacade.getUserAccounts(project);
		if (null != userAccounts)
		{
			// An account list that reports version 0 is stamped with the project's version
			// integer.
			if (userAccounts.getProjectVersion() == 0)
				userAccounts.setProjectVersion(project.getVersionIdIntValue());
			project.setUserAccountList(userAccounts);
		}

		/* Load the force data (tag ID references) */
		Vector forceData = pc.readForceData(project);
		if (forceData != null)
			project.setForceData(forceData);

		/* Load the DataView2 data */
		boolean bDataView2Available = false;
		// loadDataView2Data returns null when neither DataView file exists, which leaves the flag
		// false.
		DataViewDataList dataView2Data = loadDataView2Data(project);
		if (null != dataView2Data)
		{
			bDataView2Available = true;
			project.setDataView2Data(dataView2Data);
		}

		/* Make sure the Data View grid has data. */
		if (!bDataView2Available)
		{
			// Without saved DataView2 data, the shared panel instance is asked to fill itself, and
			// only if it is empty.
			DataViewPanel dvPanel = (DataViewPanel) DataViewPanel.getInstance();
			dvPanel.loadIfEmpty();
		}

		// Provision
		if (FeatureRegistry.Feature.PROVISION.isEnabled())
		{
			// HMI data is read from the project's HMI file path, and only a non-null result
			// replaces the shared HMI manager's instance.
			HMIDataManager hmiDataManager = pc.readHmiData(ProjectArchiveManager.getHmiFile(project, false).getPath());
			if (null != hmiDataManager)
			{
				HMIDataManager.getInstance().setInstance(hmiDataManager);
			}
		}

		// Alarms
		if (FeatureRegistry.Feature.ALARMS.isEnabled())
		{
			// Whatever readAlarmData returns is installed as the alarm manager instance without a
			// null check.
			AlarmDataManager.setInstance(pc.readAlarmData(project));
		}

		/* Load histograms */
		loadHistogramData(project);

		/* Load RLL program data. */
		checkProgramFiles(project);

		/* At least one task must exist. */
		if (project.getSizeOfTasks() == 0)
			project.addDefaultTask();

		/* Update PLC capacity usage */
		for (ControllerSystem controllerSystem : plcConfig.getControllerSystems())
			controllerSystem.updateCapacity();

		/* Project is good. */
		int loadResult = 0;

		/* The project version differs from the current version. */
		if (prjVersion.compareTo(AppVersion.PROJECT_VERSION) != 0 && bVersionOK)
			return new SystemResult(14, new Object[] { project, swVersion });

		// Code 14 is returned above when a supported project differs from the current version, and
		// it carries the software version. Otherwise code 0 carries the test-features flag. The
		// code from checkProgramFiles isn't used here, so tasks without program files still end in
		// code 0 or 14.
		return new SystemResult(loadResult, new Object[] { project, bTestFeatures });
	}

	/**
	 * Attaches each task's RLL program from the task directory. Every task's program counter is
	 * reset and the task is indexed by name. Each readable file names its task by its program
	 * name, or by the file name before ".rll", so Main.rll gives Main. remove lets a task take
	 * only the first matching file and leaves only unmatched tasks in the map. Project types other
	 * than 0 skip all of this and return code 0.
	 */
	private SystemResult checkProgramFiles(AdcProject project)
	{
		int loadResult = 0;
		if (project.getProjectType() == 0)
		{
			HashMap<String, AdcTask> tasks = new HashMap<>();

			for (AdcTask task : project.getTasks())
			{
				task.setProgramCounter(0);
				tasks.put(task.getTaskName(), task);
			}

			/* Load RLL program data. */
			File taskDir = new File(project.getTempProjDirName(), ProjectArchiveManager.TASK_DIR);
			// A missing task directory makes listFiles return null, so every task is then treated
			// as having no program file.
			if (taskDir.listFiles() != null)
			{
				for (File taskFile : taskDir.listFiles())
				{
					ProgramFileIo io = new ProgramFileIo();
					ProgramFileIo.RllFile rllFile = io.readRllFile(taskFile);
					if (null != rllFile)
					{
						String taskName = rllFile.getProgramName();
						if (taskName == null)
						{
							String fileName = taskFile.getName();
							taskName = fileName.substring(0, fileName.lastIndexOf(".rll"));
						}
						AdcTask task = tasks.remove(taskName);
						if (task != null)
						{
							AdcRllLadderProgram program = rllFile.getProgram();
							program.resetRungNumbers();
							task.setProgram(program);
						}
					}
				}
			}

			/* Tasks without a program file get an empty program and are marked invalid. */
			if (!tasks.isEmpty())
			{
				// Code 1 and an error dialog report the unmatched tasks, listing one name per
				// line; a task whose empty program can't be set is left out of the list.
				loadResult = 1;
				String taskNames = "";
				for (AdcTask task : tasks.values())
				{
					try
					{
						task.setProgram(AdcRllLadderProgram.createEmpty());
						task.setInvalid(true);
						taskNames += "\n" + task.getTaskName();
					}
					catch (EditFailedException ex)
					{
					}
				}

				CompileException ce = new CompileException(null, CompileException.ErrorCode.TASK_MISSING_PROGRAM,
						CompileException.Severity.error, taskNames);
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(), ce.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return new SystemResult(loadResult, project);
	}

	/**
	 * program.adv is tried first, and DataView2.adv2 only when program.adv is absent; null means
	 * neither file exists.
	 */
	private DataViewDataList loadDataView2Data(AdcProject project)
	{
		/* Try opening the DataView2 file. */
		File dv2File = new File(ProjectArchiveManager.getTempProjectDir(project, true), "program.adv");
		if (!dv2File.exists())
			dv2File = new File(ProjectArchiveManager.getTempProjectDir(project, true), "DataView2.adv2");
		if (dv2File.exists())
		{
			DataViewFileIo io = new DataViewFileIo();
			return io.read(dv2File.getPath());
		}
		return null;
	}

	/**
	 * Reads the bit and word histogram CSV files into the project's two maps, with index 0 for bit
	 * and 1 for word. Files pass through a DeflaterInputStream, so each map value is the
	 * compressed form of the file, keyed by the name before ".csv" (Motor1.csv gives Motor1).
	 * ProjectExportTask.writeHistograms inflates them back.
	 */
	private void loadHistogramData(AdcProject project)
	{
		String[] histogramDirs =
		{ ProjectArchiveManager.BIT_HISTOGRAM_DIR, ProjectArchiveManager.WORD_HISTOGRAM_DIR };

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, byte[]>> histograms = new ArrayList<HashMap<String, byte[]>>();
		histograms.add(project.getBitHistogramData());
		histograms.add(project.getWordHistogramData());

		int index = 0;
		for (String histogramDir : histogramDirs)
		{
			File dir = new File(ProjectArchiveManager.getTempProjectDir(project, true), histogramDir);
			if (dir.isDirectory())
			{
				File[] histogramFiles = dir.listFiles();
				for (File histogramFile : histogramFiles)
				{
					String fileName = histogramFile.getName();
					if (fileName.endsWith(".csv"))
					{
						try
						{
							// A file that fails to open or read is logged and skipped, and the
							// other files still load.
							FileInputStream fis = new FileInputStream(new File(dir, fileName));
							DeflaterInputStream dis = new DeflaterInputStream(fis);
							try
							{
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								byte[] buf = new byte[1024];
								int n = 0;
								while ((n = dis.read(buf)) > 0)
									bos.write(buf, 0, n);
								histograms.get(index).put(fileName.substring(0, fileName.indexOf(".csv")),
										bos.toByteArray());
							}
							finally
							{
								dis.close();
							}
						}
						catch (Exception e)
						{
						    ErrorLogger.log(e);
							// continue
						}
					}
				}
			}
			// The index advances even when the directory is missing, which keeps each directory
			// paired with its map.
			index++;
		}
	}
}
