/*
 * Writes a project's in-memory data back into its temporary project directory and exports it, on
 * the thread that ProjectExportWaiter starts. performChecks runs each writer in turn with the
 * project's tag dictionary installed globally, and most failures only set code 1 while writing
 * continues. Afterwards run clears the global dictionary and deletes the temporary directory, and
 * only then hands the LoadResult back (code 1 after an exception) and signals the waiter.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.InflaterOutputStream;

public class ProjectExportTask extends ProjectInfoWriter implements Runnable
{
	private AdcProject project = null;
	private ProjectExportWaiter owner = null;

	public ProjectExportTask(AdcProject project, ProjectExportWaiter owner)
	{
		this.project = project;
		this.owner = owner;
	}

	@Override
	public void run()
	{
		SystemResult result = new SystemResult(1);
		try
		{
			// On success, with provisioning enabled, HMI available and the HMI saved separately,
			// the temporary directory is deleted and the HMI file is written beside the project,
			// so plant.adpro gives plant.adhmi. The HMI write code replaces the result code.
			result = performChecks(project);
			if (result.getCode() == 0
					&& FeatureRegistry.Feature.PROVISION.isEnabled() && HtmlEditorWindow.isHmiAvailable() && project.isSaveHMIFileSeparate())
			{
				FileHelper.delete(project.getTempProjDirName());

				/* Save the HMI data in a separate HMI file. */
				project.setHMIPathName(project.getPathName().replace(".adpro", ".adhmi"));
				ProjectArchiveManager projectPaths = new ProjectArchiveManager();
				result.setCode(projectPaths.writeHmiFile(project));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			result = new SystemResult(1);
			return;
		}
		finally
		{
			// This runs on every path, so the temporary directory name is null after each run.
			AdcSystem.setTagnameDictionary(null);
			FileHelper.delete(project.getTempProjDirName());
			project.setTempProjDirName(null);
			// The result is set before signalling so that runAndGetResult reads it after it wakes.
			owner.setResult(result);
			owner.signalCompletion();
		}
	}

	private SystemResult performChecks(AdcProject project)
	{
		int result = 0; // 0 == ok, != 0 problems
		AdcSystem.setTagnameDictionary(project.getTagnameDictionary());

		/* Initialize the information. */
		ProjectDataFacade pc = new ProjectDataFacade();

		if (pc.writeTags(project) != 0)
			result = 1;
		if (pc.writeUdsDefinitions(project) != 0)
			result = 1;

		/* Write the RLL program data. */
		if (project.getProjectType() == 0)
		{
			// Tasks are numbered from 1 in getTasks order, and the number is passed to RllFile as
			// its argument. The first task that fails to write ends the checks with a default
			// LoadResult and skips all the later writers.
			int taskCount = 1;
			for (AdcTask task : project.getTasks())
			{
				if (writeTaskProgram(project, task, taskCount++) != 0)
					return new SystemResult();
			}
		}

		/* Write the SRAM data. */
		Vector<AdcPlcSramData> sramData = project.getSramData();
		if (sramData != null)
		{
			if (writeSramData(project, sramData) != 0)
				result = 1;
		}

		/* Write the DataView2 data */
		if (writeDataView2(project) != 0)
			result = 1;
		if (FeatureRegistry.Feature.ALARMS.isEnabled() && pc.writeAlarmData(project) != 0)
			result = 1;

		if (pc.writeForceData(project) != 0)
			result = 1;

		if (pc.writeLoggerData(project) != 0)
			result = 1;

		/* Histogram data */
		if (writeHistograms(project) != 0)
			result = 1;

		PlcController br = new PlcController();
		if (br.saveProgramConfig(project) != 0)
			result = 1;

		ProjectUserAccountFacade userAccountFacade = new ProjectUserAccountFacade();
		if (userAccountFacade.getAccountState(project, false) != 0)
			result = 1;

		ProjectCheckFacade checkFacade = new ProjectCheckFacade();
		if (checkFacade.checkProject(project) != 0)
			result = 1;

		if (saveProgramInfo(project) != 0)
			result = 1;

		// HMI Data
		if (FeatureRegistry.Feature.PROVISION.isEnabled() && !project.isSaveHMIFileSeparate())
		{
			if (pc.writeHmiData(project) != 0)
				result = 1;
		}

		try
		{
			// Export runs last, after all parts are written; an exception there counts as a
			// failure, the same as a non-zero code.
			if (new ProjectExporter().exportProject(project) != 0)
				result = 1;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			result = 1;
		}

		return new SystemResult(result);
	}

	private int writeTaskProgram(AdcProject project, AdcTask task, Object argument)
	{
		File progDir = resolveProjectDir(ProjectArchiveManager.TASK_DIR, project, true);
		ProgramFileIo.RllFile rllFile = new ProgramFileIo.RllFile(task, progDir, argument);

		File file = rllFile.getProgramFile();

		// Any existing program file is removed first; if the delete fails, the write is abandoned
		// with 1.
		if (file.exists() && !file.delete())
		{
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot delete " + file);
			return 1;
		}

		ProgramFileIo io = new ProgramFileIo();
		return io.writeRllFile(rllFile);
	}

	private int writeSramData(AdcProject project, Vector<AdcPlcSramData> sramData)
	{
		File dir = getProgramDir(project);

		// SRAM data goes to program.ram in the SRAM directory, which getProgramDir creates when
		// needed.
		File file = new File(dir, "program.ram");

		if (file.exists() && !file.delete())
		{
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot delete " + file);
			return 1;
		}
		return writeSramFile(sramData, file.getPath());
	}

	private int writeSramFile(Vector<AdcPlcSramData> sramData, String fileName)
	{
		ProgramFileIo io = new ProgramFileIo();
		return io.writeSramData(sramData, fileName);
	}

	private int writeDataView2(AdcProject project)
	{
		File dir = ProjectArchiveManager.getTempProjectDir(project, true);
		// This is always written as program.adv, the name ProjectLoader tries first.
		File dvFile = new File(dir, "program.adv");

		DataViewFileIo io = new DataViewFileIo();
		return io.write(project.getDataView2Data(), dvFile.getPath());
	}

	/**
	 * Mirrors ProjectLoader's histogram load, with index 0 as the bit map and 1 as the word map.
	 * InflaterOutputStream decompresses each stored value, so each file gets the plain contents
	 * under its key plus ".csv". The first file that fails stops the method with 1 and leaves the
	 * later files unwritten.
	 */
	private int writeHistograms(AdcProject project)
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
			if (!dir.exists())
				dir.mkdirs();

			HashMap<String, byte[]> histogram = histograms.get(index);
			for (String fileName : histogram.keySet())
			{
				try
				{
					FileOutputStream fos = new FileOutputStream(new File(dir, (fileName + ".csv")));
					InflaterOutputStream ios = new InflaterOutputStream(fos);
					try
					{
						ios.write(histogram.get(fileName));
					}
					finally
					{
						ios.close();
					}
				}
				catch (Exception e)
				{
				    ErrorLogger.log(e);
					return 1;
				}
			}
			index++;
		}
		return 0;
	}

	private File getProgramDir(AdcProject project)
	{
		return getFileInDir(project, true);
	}

	private File getFileInDir(AdcProject project, boolean bCreate)
	{
		return resolveProjectDir(ProjectArchiveManager.SRAM_DIR, project, bCreate);
	}
}
