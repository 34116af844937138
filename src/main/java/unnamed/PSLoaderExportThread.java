/*
 * Exports the current project as a PSLoader archive. run splits the chosen path into a folder and
 * a file name, then saves the project into a TmpPSLFiles folder beside the target. It writes
 * config.properties into that folder, packs the folder into the .adprx archive and deletes it. A
 * ProgressDialog is shown while the work runs, and exceptions are logged rather than passed to the
 * caller.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.SwingUtilities;
import com.renlalio.common.model.ftp.FileScope;

public class PSLoaderExportThread extends Thread
{
	private boolean includeProject = true;
	private String saveDirectory = null;
	private String fileName = null;
	private ActionEvent event = null;
	/**
	 * Captured when the thread object is constructed, i.e. when OK is pressed, not when run
	 * starts.
	 */
	private AdcProject project = ProjectManager.getProject();

	/**
	 * Backslash-separated, so every path built in this class assumes Windows separators.
	 */
	public static String tempDirSuffix = "\\TmpPSLFiles\\";

	public PSLoaderExportThread(boolean includeProject, String fileAndPath, ActionEvent e)
	{
		this.includeProject = includeProject;
		this.saveDirectory = fileAndPath;
		event = e;
	}

	public void run()
	{
		int fileNameIndx = 0;
		int fileNameEnd = 0;

		// this sets the path and file name properly
		fileNameIndx = saveDirectory.lastIndexOf(File.separator);
		fileName = saveDirectory.substring(fileNameIndx);
		saveDirectory = saveDirectory.substring(fileNameEnd, fileNameIndx);

		File currentDir = new File(saveDirectory + tempDirSuffix);
		boolean tempExists = currentDir.exists();
		if (!tempExists)
		{
			// If the folder neither exists nor can be created, nothing is exported and no progress
			// dialog appears.
			tempExists = currentDir.mkdirs();
		}

		if (tempExists)
		{
			ProgressDialog dialog = ProgressDialog.open(SwingUiHelper.getMainFrame(), "Exporting PSLoader Files...", true);

			try
			{
				Component sourceComponent = (Component)event.getSource();
				// The root of the OK button's component tree is passed to saveProject as its
				// parent window.
				boolean success = new ProjectFileFacade().saveProject(SwingUtilities.getRoot(sourceComponent), currentDir, project, null, includeProject, 0);
				if (success)
				{
					StringBuffer properties = new StringBuffer();
					// The config holds one line: CPU_MODEL= followed by the CPU module's part
					// number.
					properties.append("CPU_MODEL=" + project.getPlcConfig().getCpuModule().getPartNumber());

					// Written into the temp folder before packArchive reads that folder.
					writeConfig(properties, currentDir);
					packArchive(currentDir);
				}

			}
			catch (Exception e)
			{
				LegacyLogger.log(e);
			}

			deleteRecursively(currentDir);
			ProgressDialog.close(dialog);
		}
	}

	public static void writeConfig(StringBuffer properties, File currentDir)
	{
		Writer writer = null;

		synchronized (currentDir)
		{
			try
			{
				writer = new FileWriter(currentDir.getPath() + "\\config.properties");
				writer.write(properties.toString());
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			finally
			{
				if (writer != null)
				{
					try
					{
						writer.close();
					}
					catch (IOException e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Builds the archive from the temp folder, then deletes the folder in finally even if
	 * archiving threw.
	 */
	private void packArchive(File tempLoaderFiles)
	{
		try
		{
			synchronized (tempLoaderFiles)
			{
				//Add .adprx extension on file if not already there
				if (fileName.indexOf(".adprx") == -1)
				{
					fileName += ".adprx";
				}

				ProvisionFiles.createArchive(tempLoaderFiles.getPath(), saveDirectory + fileName, FileScope.PSLOADER);
			}
		}
		catch (Exception e)
		{
			LegacyLogger.log(e);
		}
		finally
		{
			synchronized (tempLoaderFiles)
			{
				deleteRecursively(tempLoaderFiles);
			}
		}

	}

	/**
	 * Deletes children depth first, because File.delete fails on a non-empty directory; it stops
	 * and returns false at the first child that cannot be deleted, leaving the remaining files in
	 * place.
	 */
	private static boolean deleteRecursively(File file)
	{
		synchronized (file)
		{
			if (file.isDirectory())
			{
				String[] array = file.list();
				for (int i = 0; i < array.length; i++)
				{
					if (!deleteRecursively(new File(file, array[i])))
					{
						return false;
					}
				}
			}
		}
		return file.delete();
	}
}
