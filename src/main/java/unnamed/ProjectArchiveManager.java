/*
 * Opens, saves, builds and transfers automation projects kept as compressed archives, unpacking
 * each into a scratch directory before it is read. While a project or analogy is read, a load
 * version taken from the archive's properties is set globally on AdcSystem and cleared afterwards,
 * so the readers parse with the right format. Older layouts are handled too: loose files, sibling
 * zip archives, or differently named files are moved and renamed to "program.*" and repacked as an
 * .adpro archive. The nested classes drive CPU file transfers, a check-then-update firmware flow
 * with a queue of modules to re-set, and a timer-driven reconnect dialog.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.ModuleReplyListener;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FirmwareUpdateRequest;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.ftp.ModuleReplyData;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.HMIImportData;
import com.renlalio.common.model.monitor.ModuleVersionInfo;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import com.renlalio.common.model.ftp.FileScope;

public class ProjectArchiveManager
{
	/**
	 * Each directory constant starts with the platform separator, so it is appended straight onto
	 * a parent path string or used as a child name.
	 */
	public static final String TASK_DIR         = File.separator + "task";
	public static final String SUBTASK_DIR      = File.separator + "subtask";
	public static final String INTTASK_DIR      = File.separator + "inttask";
	public static final String IMDTASK_DIR      = File.separator + "imdtask";
	public static final String PIDTASK_DIR      = File.separator + "pidtask";
	public static final String STAGE_DIR        = File.separator + "stage";
	
	public static final String SRAM_DIR         = File.separator + "sram";
	public static final String BIT_HISTOGRAM_DIR = File.separator + "BitHistogram";
	public static final String WORD_HISTOGRAM_DIR = File.separator + "WordHistogram";

	/** The file formats of tag and comment import and export. */
	public enum ImportFormat { csvFile, xlsFile, csvFileBasic, csvFileExtended }
	
	/** A project whose path holds this lies in the temporary folder. */
	public static final String TEMPORARY_MARKER = System.getProperty("java.io.tmpdir");
	
	/**
	 * SimpleDateFormat keeps mutable parse and format state, so this shared instance must not be
	 * used by several threads at once.
	 */
	public static final SimpleDateFormat DATE_FORMAT   = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");
	
	/**
	 * A directory counts as a complete project only when it holds at least as many files with
	 * these extensions as the list has entries (six); files are counted, not distinct extensions.
	 */
	private static final List<String> PROJECT_EXTENSIONS = Arrays.asList(".prj", ".tag", ".for", ".cfg", ".dat", ".act");
	
	/**
	 * The temp directory name is assigned once, lazily, and stored on the project, so repeated
	 * calls return the same path until clearTempDir forgets it; synchronized keeps two callers
	 * from creating two directories for one project. With create false the File is returned
	 * whether or not it exists; with create true a null return means mkdirs failed.
	 */
	public static synchronized File getTempProjectDir(AdcProject project, boolean create)
	{
		File tempDir;
		
		if ( project.getTempProjDirName() == null )
		{
			tempDir = FileHelper.createTempDirectory();
			project.setTempProjDirName(tempDir.getPath());
		}
		else
		{
			tempDir = new File(project.getTempProjDirName());
		}
		
		if ( ! create )
		{
			return tempDir;
		}
		
		if ( ! tempDir.isDirectory() && ! tempDir.mkdirs() )
		{
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot create " + tempDir);
			tempDir = null;
		}
		
		return tempDir;
	}
	
	/**
	 * Deletes the directory tree and drops the name, so the next getTempProjectDir call allocates
	 * a fresh directory; always returns 0, including when no directory was ever assigned.
	 */
	/**
	 * The project's HMI data file, program.hmi in its temp directory.
	 */
	public static File getHmiFile(AdcProject project, boolean create)
	{
		return new File(getTempProjectDir(project, create), "program.hmi");
	}
	
	public int clearTempDir( AdcProject project )
	{
		String tempDirName = project.getTempProjDirName();
		
		if ( tempDirName != null )
		{
			FileHelper.delete(tempDirName);
			project.setTempProjDirName(null);
		}
		
		return 0;
	}
	
	/**
	 * Copies the project file at most once per project: the backed-up flag is only set when the
	 * copy returns 0, so a failed copy is tried again on the next call. The name swaps ".adpro"
	 * for ".backup.adpro", e.g. "line.adpro" becomes "line.backup.adpro" in the backup directory.
	 * Returns 0 when backups are disabled, already done, or the file does not exist.
	 */
	public int backupProject( AdcProject project )
	{
		if ( GridSettings.isBackupEnabled() )
		{
			if ( ! project.hasBeenBackedUp() )
			{
				String projFilename = project.getPathName();
				File projFile = new File(projFilename);
				if ( projFile.exists() )
				{
					String backupFileName = project.getFileName().replace(".adpro", ".backup.adpro");
					String dataPath = GridSettings.getBackupDir();
					int rc = FileHelper.copyFile(projFilename, dataPath + File.separator + backupFileName);
					if ( rc == 0 )
					{
						project.setBackedUp(true);
					}
					return rc;
				}
			}
		}
		return 0;
	}
	
	public int restoreProjectFile(AdcProject project)
	{
		int rc = 0;
		
		// The temp name joins the tmpdir property, "$adc", the project's hash code and "prj$" with
		// no separator added in between.
		String tempFilename = System.getProperty("java.io.tmpdir") + "$adc" + project.hashCode() + "prj$";
		
		if ( new File(tempFilename).exists() )
		{
			// The temp copy is removed only after a successful copy back; any nonzero copy code is
			// reported as 1, and 0 is returned when no temp file exists.
			rc = FileHelper.copyFile(tempFilename, project.getPathName());
			
			if ( rc == 0 )
			{
				FileHelper.delete(tempFilename);
			}
			else
			{
				rc = 1;
			}
		}
		return rc;
	}
	
	public int saveProjectToTemp( AdcProject project )
	{
		// save program.prj in temp directory
		File tempDir = getTempProjectDir(project, true);
		File programFile = new File(tempDir, "program.prj");
		// An existing program.prj must be removed before writing; if it cannot be deleted, 1 is
		// returned and nothing is written.
		if ( programFile.exists() && ! programFile.delete() )
		{
			ErrorLogger.log(ErrorLogger.ERROR, "Cannot delete " + programFile);
			return 1;
		}
		
		return saveProgramFile(project, programFile.getPath());
	}

	/**
	 * Writes the project's HMI data to its separate HMI file.
	 */
	public int writeHmiFile( AdcProject project )
	{
		return new ProjectFileManager().writeHmiFile(project.getHMIPathName());
	}
	
	/**
	 * Sets up the project file of a project saved for the first time.
	 */
	public void initializeProjectFile( AdcProject project )
	{
		// The file is in this version's format, so the project now carries its version.
		project.setVersionId(AppVersion.PROJECT_VERSION);
	}
	
	public int exportProject( AdcProject project )
	{
		try
		{
			// The undo manager is suspended for the whole export and resumed in finally, so every
			// return path, including exceptions, restores it; validateProject and
			// readProjectResult follow the same pattern.
			UndoHistory.disable();
			if ( saveProjectToTemp(project) != 0 )
			{
				return 1;
			}
			return new ProjectExportWaiter().runAndGetResult(project);
		}
		finally
		{
			UndoHistory.enable();
		}
	}

	public int validateProject( AdcProject project )
	{
		try
		{
			UndoHistory.disable();
			TaskRunner taskRunner = new TaskRunner();
			return taskRunner.importHmi(project);
		}
		finally
		{
			UndoHistory.enable();
		}
	}

	public SystemResult readProjectResult(String pathName)
	{
		try
		{
			UndoHistory.disable();
			TaskRunner taskRunner = new TaskRunner();
			return taskRunner.openFolder(pathName);
		}
		finally
		{
			UndoHistory.enable();
		}
	}
	
	/**
	 * Fills the caller's Properties from program.pld as a side output, and sets the global load
	 * version from its PROJ_VER entry before program.prj is read, so the reader uses that version;
	 * the caller must clear it. A failed extraction has already deleted the temp directory; a null
	 * project deletes it here. AccessControlException is rethrown, while any other exception is
	 * logged and yields null.
	 */
	protected AdcProject loadProjectFromPath( String pathName, Properties projectProps )
	{
		AdcProject project = null;
		String tempProjDirName = FileHelper.createTempDirectory().getPath();
		
		try
		{
			String projPathName = extractProjectArchive(pathName, tempProjDirName);
			
			if ( projPathName != null )
			{
				// Load the project properties and set the project version used while loading
				File pldFile = new File(tempProjDirName, "program.pld");
				try(FileInputStream propInput = new FileInputStream(pldFile))
				{
					projectProps.loadFromXML( propInput );
				}
				AdcVersionId projVerId = AdcVersionId.valueOf(projectProps.getProperty("PROJ_VER"));
				AdcSystem.setProjectVersion(projVerId);
				
				File prjFile = new File(tempProjDirName, "program.prj");
				project = new ProgramFileIo().readProject(prjFile.getPath());
				if ( project != null )
				{
					project.setPathName(projPathName);
					long l = new File(pathName).lastModified();
					project.setLastModifyTime(new Date(l));
				}
				else
				{
					FileHelper.delete(tempProjDirName);
				}
			}
		}
		catch ( AccessControlException e)
		{
			throw e;
		}
		catch ( Exception e )
		{
			ErrorLogger.log(e);
			if ( project == null )
			{
				FileHelper.delete(tempProjDirName);
			}
		}
		
		return project;
	}
	
	/**
	 * Always returns the new temp directory name, even when HMI extraction failed and nothing was
	 * loaded, so the caller owns and must delete that directory.
	 */
	protected String extractProjectProperties( String pathName, Properties projectProps )
	{
		String tempProjDirName = FileHelper.createTempDirectory().getPath();
		
		try
		{
			if ( hasHmiProject(pathName, tempProjDirName) )
			{
				// Load the project properties from the extracted files
				File pldFile = new File(tempProjDirName, "program.pld");
				try(FileInputStream propInput = new FileInputStream(pldFile))
				{
					projectProps.loadFromXML( propInput );
				}
			}
		}
		catch ( AccessControlException e)
		{
			throw e;
		}
		catch ( Exception e )
		{
			ErrorLogger.log(e);
		}
		
		return tempProjDirName;
	}
	
	public AdcProject openProject( String pathName, boolean convertProject, boolean backupProject )
	{
		AdcProject project = null;
		
		try
		{
			UndoHistory.disable();
			
			Properties projectProps = new Properties();
			// The loaded project may be null here; ProjectOpener receives it anyway, together with
			// the properties read from the archive.
			project = loadProjectFromPath(pathName, projectProps);
			
			String origTempProjDirName = project == null? null : project.getTempProjDirName();
	
			project = new ProjectOpener().openProject(project, pathName, projectProps, convertProject, backupProject);

			// The scratch directory of the first load is deleted only after ProjectOpener has
			// finished, and the resulting project's temp name is cleared so later work allocates
			// its own directory.
			if ( origTempProjDirName != null )
			{
				FileHelper.delete(origTempProjDirName);
			}

			if ( project != null )
			{
				project.setTempProjDirName(null);
			}
		}
		finally
		{
			// Clearing the load version in finally keeps a failed open from leaving a stale
			// version set for later reads.
			AdcSystem.setProjectVersion(null);
			UndoHistory.enable();
		}

		return project;
	}
	
	public AdcTagList loadTagList(String pathName)
	{
		return new ProjectDataFacade().readTagList(pathName);
	}

	/**
	 * In a GUI session the data view data is handed to the shared DataViewPanel and then removed
	 * from the project; in headless mode it stays on the project.
	 */
	static AdcProject openProjectFile( File projFile, boolean convert, boolean readOnly )
	{
		AdcProject project = AppContext.openProjectFile(projFile.getPath(), convert, readOnly);
		if ( project != null )
		{
			project.open();
			
			if ( ! GraphicsEnvironment.isHeadless() )
			{
				DataViewPanel dataViewPanel = (DataViewPanel)DataViewPanel.getInstance();
				
				dataViewPanel.loadDataSnapshot(project.getDataView2Data());
				project.setDataView2Data(null);
			}
		}
		
		return project;
	}
	
	public AdcProject openProjectWithProgress( String projPathName )
	{
		// A one-element array lets the progress lambda publish its result; the value is read right
		// after runWithProgress returns, so it is only non-null if the task finished by then.
		final AdcProject[] newProjRef = {null};
		
		File projFile = new File(projPathName);
		if ( ! projFile.isFile() )
		{
			String errMsg = "Path '" +  projPathName + "' does not exist.";
			Dialogs.showError(SwingUiHelper.activeWindow(), errMsg, "Error");
		}
		else if ( ! projFile.canRead() )
		{
			String errMsg = ResourceLoader.getString("apps/uilabels/AdcActionMessages", "NO_READ_DIR", projFile.getPath());
			String title = ResourceLoader.getString("apps/uilabels/AdcActionMessages", "CANNOT_READ");
			Dialogs.showError(SwingUiHelper.activeWindow(), errMsg, title);
		}
		else
		{
			ProgressDialog.run(
				SwingUiHelper.getMainFrame(), "Opening Project...", true, () ->
				{
					try
					{	
						AdcProject newProject = openProjectFile(projFile, true, false);
						
						if ( newProject != null )
						{
							String hmiFilePath = projFile.getPath();
							// The companion HMI file shares the project's base name, e.g.
							// "/work/line.adpro" becomes "/work/line.adhmi"; a path without a dot
							// stays unchanged, and the equals check then skips the HMI import.
							int idx = hmiFilePath.lastIndexOf('.');
							if ( idx >= 0 )
							{
								hmiFilePath = hmiFilePath.substring(0,idx) + ".adhmi";
							}
							
							if ( ! hmiFilePath.equals(projFile.getPath())
									&& new File(hmiFilePath).exists() )
							{
								SystemResult result = readProjectResult(hmiFilePath);
								// Only status 0 with a matching project key replaces the loaded
								// HMIs; a key mismatch or status 10 shows the error dialog, and
								// any other status is passed over silently.
								if ( result.getCode() == 0 )
								{
									HMIImportData hmiData = (HMIImportData)result.getData();
									if ( newProject.matchesProjectKey(hmiData.getProjectKey()) )
									{
										// Replace the current HMIs with the imported ones
										HMIDataManager hdm = HMIDataManager.getInstance();
										hdm.setHMIs(hmiData.getManager().getHMIs());
										HtmlEditorWindow.getInstance().loadHMIProject(hdm);
									}
									else
									{
										showHmiImportError(hmiFilePath);
									}
								}
								else if ( result.getCode() == 10 )
								{
									showHmiImportError(hmiFilePath);
								}
							}
							
							// Current project (with its PLC), lifecycle event, context load and
							// connection state are updated in this order, after any HMI import.
							AppContext.setCurrentProject(newProject);
							EventBus.post(new ProjectEvents.DocumentEvent2(newProject, ProjectEvents.DocumentEvent2.DocumentAction.OPENED));
							PlcManager.loadProject(newProject, PlcManager.getProjectLink());
							OnlineState.setState(1);
						}
						
						newProjRef[0] = newProject;
					}
					catch (AccessControlException e)
					{
						Dialogs.showError(SwingUiHelper.activeWindow(), e.getMessage(), "Error");
					}
				}
			);
		}
		
		return newProjRef[0];
	}
	
	private void showHmiImportError( String hmiFilePath )
	{
		// Posted with invokeLater because this is reached from the progress task; Swing dialogs
		// must be built on the event thread.
		SwingUtilities.invokeLater( () ->
		{
			String option1 = "Import HMI Project";
			String option2 = "OK";
			int answer = Dialogs.showOptions(SwingUiHelper.activeWindow(),
					"The HMI project does not match the CPU project.",
					"HMI Import Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					null, new Object[]{option1,option2}, option2);
 
			// The first option, "Import HMI Project", sits at index 0, which equals YES_OPTION, so
			// choosing it opens the import dialog for the HMI file; "OK" or closing the dialog
			// does nothing.
			if ( answer == JOptionPane.YES_OPTION )
			{
				new ImportExportDialog(SwingUiHelper.activeWindow(), true, hmiFilePath);
			}
		});
	}
	
	
	// Analogy

	public ProjectAnalogy loadAnalogy( String pathName )
	{
		// The analogy file itself is read with the current PROJECT_VERSION, then the load version
		// switches to the version stored in it before the two projects in "project1" and
		// "project2" are read. PROJ_VER, SW_VER and TEST_FEATURES are built here instead of read
		// from an archive. The temp directory is always deleted at the end, which is why both
		// projects drop their temp names, and null is returned when extraction fails.
		ProjectAnalogy analogy = null;
		String tempProjDirName = FileHelper.createTempDirectory().getPath();
		if ( ProvisionFiles.extract(pathName, FileScope.ANALOGY, tempProjDirName) == 0 )
		{
			// Read project analogy
			File file = new File(tempProjDirName, "program.alg");
			
			AdcSystem.setProjectVersion(AppVersion.PROJECT_VERSION);
			analogy = new ProgramFileIo().readAnalogy(file.getPath());
			AdcVersionId ver = analogy == null ? null : analogy.getVersion();
			
			AdcSystem.setProjectVersion(ver);
			
			// Project properties taken from the analogy file
			Properties projectProps = new Properties();
			if ( ver != null )
			{
				projectProps.setProperty("PROJ_VER", ver.toString() );
			}
			if ( analogy != null )
			{
				projectProps.setProperty("SW_VER", analogy.getAppVersionId().toString() );
			}
			projectProps.setProperty("TEST_FEATURES", Boolean.FALSE.toString());
			
			if ( analogy != null && AppVersion.isSupported(analogy.getVersion()) )
			{
				// load project1
				AdcProject project1 = loadProjectFromDir(tempProjDirName, "project1", projectProps);
				project1.setTempProjDirName(null);
				
				// load project2
				AdcProject project2 = loadProjectFromDir(tempProjDirName, "project2", projectProps);
				project2.setTempProjDirName(null);
				
				analogy.initProjects( project1, project2 );
			}
			
			AdcSystem.setProjectVersion(null);
		}
		
		FileHelper.delete(tempProjDirName);
		return analogy;
	}

	/**
	 * Reads program.prj from the given subdirectory, replaces the project's tags with those read
	 * back from the tag file when that read succeeds, then lets ProjectOpener finish the project
	 * using the supplied properties; every tag in the list is cast to AdcTag.
	 */
	private AdcProject loadProjectFromDir(String sourceDirName, String subDir, Properties projectProps)
	{
		File prjFile = new File(new File(sourceDirName, subDir), "program.prj");
		AdcProject project = new ProgramFileIo().readProject(prjFile.getPath());
		
		if(project != null) {
			AdcTagList tagList = new ProjectDataFacade().readTags(project);			
			Vector<AdcTag> tags = new Vector<AdcTag>();
			
			if ( tagList != null )
			{
				for (AdcAbstractTag absTag : tagList.getTags())
				{
					AdcTag tag = (AdcTag)absTag;

					tags.add(tag);
				}
				// Replace the current tag data with the tags from disk
				project.setTags(tags);
			}

			ProjectOpener opener = new ProjectOpener();
			
			opener.retrieveProject( project, projectProps );
		}
		
		return project;
	}
	
	public boolean saveAnalogy( ProjectAnalogy analogy, String pathName )
	{
		// Version, application version and save time are stamped on the analogy before it is
		// written, so a later loadAnalogy can select the matching load version.
		String tempProjDirName =FileHelper.createTempDirectory().getPath();
		File file = new File(tempProjDirName, "program.alg");

		analogy.setVersion(AppVersion.PROJECT_VERSION);
		analogy.setAppVersionId(AppVersion.current());
		analogy.setSaveTime(Calendar.getInstance().getTime());
		new ProgramFileIo().writeAnalogy(analogy, file.getPath()); 
		
		// The && chain stops at the first failure: if project1 cannot be saved, project2 is not
		// written and no archive is produced; the temp directory is deleted in every case.
		boolean success =    saveProjectInDir(analogy.getProject1(), tempProjDirName, "project1")
						  && saveProjectInDir(analogy.getProject2(), tempProjDirName, "project2")
						  && ProvisionFiles.createArchive(tempProjDirName, pathName, FileScope.ANALOGY) == 0;
		
		FileHelper.delete(tempProjDirName);
		return success;
	}

	/**
	 * The project's temp name points at the subdirectory only while its files are written and is
	 * cleared before returning. Tasks go to the task subdirectory numbered from 1 in task order; a
	 * failing task marks the result false but the loop keeps writing the rest.
	 */
	private boolean saveProjectInDir(AdcProject project, String targetDirName, String subDir)
	{
		boolean success = false;
		
		File srcDir = new File(targetDirName, subDir);
		srcDir.mkdirs();
		project.setTempProjDirName(srcDir.getPath());

		File prjFile = new File(srcDir, "program.prj");
		int msg = new ProgramFileIo().writeProject(project, prjFile.getPath()); 

		if(msg == 0) 
			msg = new ProjectDataFacade().writeTags(project);

		if(msg == 0) {
			success = true;
			File taskDir = new File(new File(targetDirName, subDir), TASK_DIR);
			taskDir.mkdirs();
			ProgramFileIo ptsFiles = new ProgramFileIo();
			int i = 1;

			for (AdcTask task : project.getTasks())
			{
				int status = ptsFiles.writeRllFile(new ProgramFileIo.RllFile(task, taskDir, i++));

				if(status != 0)
					success = false;
			}
		}
		project.setTempProjDirName(null);
		return success;
	}
	
	public TaskLibrary.TaskGroup getTaskGroup( String pathName )
	{
		return new ProgramFileIo().readTaskGroup(pathName);
	}
	
	public void saveTaskGroup( TaskLibrary.TaskGroup group )
	{
		new ProgramFileIo().writeTaskGroup(group);
	}
	
	/**
	 * A compile status of 1 reports usage as -1 and skips file generation; otherwise project files
	 * are generated into a throwaway folder only to measure their sizes, and the folder is deleted
	 * afterwards.
	 */
	public CompileContext buildProject(AdcProject project, AdcProjectLink link )
	{
		int fOptions = 0;
		int fixFlags = 0;
		CompileContext compileCtx = compileProject(project, fOptions, false);
		if ( compileCtx.getStatus() == 1 )
		{
			compileCtx.setUsagePercent(-1);
		}
		else
		{
			ProjectFileBuilder projFileBuilder = new ProjectFileBuilder();
			File buildFolder = FileHelper.createTempDirectory();
			int memoryModel = 1;
			int projectMemoryModel = 1;
			
			projFileBuilder.generate(0, link, project, 
					memoryModel, projectMemoryModel, 
					fixFlags, 
					false, compileCtx, buildFolder);
			// Runtime memory counts double and the 100L makes the product long; e.g. persist 1000,
			// runtime 500 and memory 8000 give (1000 + 1000) * 100 / 8000 = 25 percent, truncated
			// toward zero.
			long actual = (projFileBuilder.getPersistSize() + projFileBuilder.getRtMemSize()*2) * 100L / compileCtx.getMemorySize();
			compileCtx.setUsagePercent((int)actual);
			FileHelper.delete(buildFolder);
		}
		return compileCtx;
	}
	
	/**
	 * Extracts only program.pld into memory, without unpacking the rest of the archive; null is
	 * returned when extraction fails, PROJ_VER is absent, or parsing throws (logged).
	 */
	public AdcVersionId readProjectVersion(String pathName)
	{
		ByteArrayOutputStream propsStream = new ByteArrayOutputStream();
		if ( ProvisionFiles.extract(pathName, FileScope.PROJECT, null, "program.pld", propsStream) == 0 )
		{
			Properties props = new Properties();
			try
			{
				props.loadFromXML( new ByteArrayInputStream(propsStream.toByteArray()) );
				String projVerStr = props.getProperty("PROJ_VER");
				return projVerStr == null? null : new AdcVersionId(projVerStr);
			}
			catch ( Exception e )
			{
				ErrorLogger.log(e);
			}
		}
		return null;
	}
	
	public CompileContext compileProject( AdcProject project, int fOptions, boolean isFullMode )
	{
		return new ProjectCompileRunner().compileProject(project, fOptions, isFullMode);
	}
	
	/**
	 * Dispatches on format to RungCommentCsv: csv goes to importComments and xls to
	 * importCommentsFile. A nonzero incoming status returns 1 without touching the file, and any
	 * other format returns 1.
	 */
	public int exportTags( AdcProject project, String destPathName, ProjectArchiveManager.ImportFormat importFormat, int status)
	{
			RungCommentCsv rungCommentCsv = new RungCommentCsv();
			if (importFormat == ProjectArchiveManager.ImportFormat.csvFile)
			{
				if (status != 0)
				{
					return 1;
				}
				else
				{
					return rungCommentCsv.importComments(project, destPathName);
				}
			}
			else if (importFormat == ProjectArchiveManager.ImportFormat.xlsFile)
			{
				if (status != 0)
				{
					return 1;
				}
				else
				{
					return rungCommentCsv.importCommentsFile(project, destPathName);
				}
			}
			else
			{
				return 1;
			}
	}
	
	/**
	 * csv goes to exportComments and xls to exportRungComments; any other format returns 1.
	 */
	public int importTags( AdcProject project, String pathName, ProjectArchiveManager.ImportFormat importFormat )
	{
		RungCommentCsv rungCommentCsv = new RungCommentCsv();
		if ( importFormat == ProjectArchiveManager.ImportFormat.csvFile )
		{
			return rungCommentCsv.exportComments(project, pathName);
		}
		else if ( importFormat == ProjectArchiveManager.ImportFormat.xlsFile )
		{
			return rungCommentCsv.exportRungComments(project, pathName);
		}
		else
		{
			return 1;
		}
	}

	private int saveProgramFile( AdcProject project, String pathName ) 
	{
		return new ProgramFileIo().writeProject(project, pathName);
	}
	
	/**
	 * Requires the complete set of project files first, then renames every regular file to
	 * "program" plus its last extension, e.g. "Line1.prj" becomes "program.prj", so the readers
	 * find fixed names.
	 */
	private boolean normalizeProjectDir( String dirName )
	{
		File srcDir = new File(dirName);
		if ( srcDir.listFiles(new ProjectFileFilter()).length < PROJECT_EXTENSIONS.size() )
		{
			return false;
		}
		
		// Rename every file to "program" keeping its extension
		for( File file : srcDir.listFiles() )
		{
			if ( file.isFile() )
			{
				String name = file.getName();
				int idx = name.lastIndexOf('.');
				String extension = name.substring(idx);
				File newFile = new File(dirName, "program" + extension);
				file.renameTo(newFile);
			}
		}
		
		return true;
	}
	
	/**
	 * The archive's own directory is deleted before the new archive is written, so tempDirName
	 * must already hold the moved project files. The base name stops at the first dot and the
	 * archive lands one level up, e.g. "/work/line/line.prj" yields "/work/line.adpro"; null is
	 * returned if compression fails.
	 */
	private String convertToAdpro( String tempDirName, String archivePath )
	{
		// Get the base file name from the archive path
		File origFile = new File(archivePath);
		File origDir = origFile.getParentFile();
		FileHelper.delete(origDir);
		String filename = origFile.getName();
		int index = filename.indexOf('.');
		filename = filename.substring(0,index);
		
		// Create an .adpro file one level above the archive's directory
		String projPathName = new File(origDir.getParent(), filename + ".adpro").getPath();
		if ( ProvisionFiles.createArchive(tempDirName, projPathName, FileScope.PROJECT) != 0 )
		{
			projPathName = null;
		}
		
		return projPathName;
	}
	
	/**
	 * Looks for files accepted by PrjFileFilter in the extracted tree, falling back to the
	 * archive's directory and moving the first match into tempDirName. A first match already named
	 * "program.prj" keeps archivePath; otherwise the files are renamed, and only moved files are
	 * repacked into a new .adpro whose path is returned.
	 */
	private String resolveProjectPath( String tempDirName, String archivePath )
	{
		boolean isMoved = false;
		
		ProjectFileFilter filter = new ProjectFileFilter();
		File[] files = new File(tempDirName).listFiles(filter);
		if ( files.length == 0 )
		{
			// Look in the directory of the archive
			files = new File(archivePath).getParentFile().listFiles(filter);
			
			if ( files.length == 0 )
			{
				return null;
			}
			
			FileHelper.moveFiles(files[0],new File(tempDirName));
			isMoved = true;
		}
		
		// Verify all project files exist
		if ( new File(tempDirName).listFiles(new ProjectFileFilter()).length < PROJECT_EXTENSIONS.size() )
		{
			return null;
		}
		
		String projPathName = null;
		if ( files[0].getName().equals("program.prj") )
		{
			projPathName = archivePath;
		}
		else if ( normalizeProjectDir(tempDirName) )
		{
			if ( isMoved )
			{
				projPathName = convertToAdpro(tempDirName, archivePath);
			}
			else
			{
				projPathName = archivePath;
			}
		}
		
		return projPathName;
	}
	
	/**
	 * Three sources are tried in order: the file as an archive stream, a sibling "<base>.adc.zip"
	 * (e.g. "/w/line.adpro" gives "/w/line.adc.zip"), and finally exactly six loose project files
	 * in the same directory. Whenever no path results, including exceptions, the temp directory is
	 * deleted here, so callers need not clean it up.
	 */
	private String extractProjectArchive(String projPathName, String tempDirName)
	{
		String absPathName = null;
		try(FileInputStream projFile = new FileInputStream(projPathName))
		{
			if ( ProvisionFiles.extract(projFile, FileScope.PROJECT, tempDirName) == 0 )
			{
				absPathName = resolveProjectPath(tempDirName, projPathName);
			}
			else
			{
				// Get the base file name from the path
				File origFile = new File(projPathName);
				String filename = origFile.getName();
				int index = filename.indexOf('.');
				filename = filename.substring(0,index);

				// See if the project file zip exists
				File projZipFile = new File(origFile.getParent(), filename + ".adc.zip");
				String projZipPathName = projZipFile.getPath();
				if ( projZipFile.exists() && (ProvisionFiles.extract(projZipPathName, FileScope.PROJECT, tempDirName) == 0) )
				{
					absPathName = resolveProjectPath(tempDirName, projZipPathName);
				}
				else if ( new File(projPathName).getParentFile().listFiles(new ProjectFileFilter()).length == PROJECT_EXTENSIONS.size() )
				{
					// Move the project files to the temp directory
					FileHelper.moveFiles(new File(projPathName).getParentFile(), new File(tempDirName));
					absPathName = normalizeProjectDir(tempDirName) ? convertToAdpro(tempDirName, projPathName) : null;
				}
			}
		}
		catch ( Exception e )
		{
			ErrorLogger.log(e);
		}
		
		if ( absPathName == null )
		{
			FileHelper.delete(tempDirName);
		}
		
		return absPathName;
	}
	
	/**
	 * True only when HMI-scope extraction of the file returns 0; a missing or unreadable file is
	 * logged and gives false.
	 */
	private boolean hasHmiProject( String projPathName, String tempDirName )
	{
		boolean foundProjFile = false;
		try(FileInputStream projFile = new FileInputStream(projPathName))
		{
			foundProjFile = (ProvisionFiles.extract(projFile, FileScope.HMI, tempDirName) == 0);
		}
		catch ( Exception e )
		{
			ErrorLogger.log(e);
		}
		return foundProjFile;
	}
	
	/**
	 * Matches on the text after the last dot with case-sensitive List.contains, so "a.PRJ" is
	 * rejected; a directory whose name ends in one of the extensions is accepted as well.
	 */
	private class ProjectFileFilter implements FileFilter
	{
		@Override
		public boolean accept( File pathName )
		{
			String name = pathName.getName();
			int idx = name.lastIndexOf('.');
			return idx >= 0 && PROJECT_EXTENSIONS.contains(name.substring(idx));
		}
	}
	
	/**
	 * startTransfer builds the transfer files, then either runs the transfer at once or, when the
	 * CPU must be stopped first, defers it until a state change arrives through propertyChange.
	 * count holds how many property events may still be received before giving up.
	 */
	public static abstract class AbstractProjectTransfer 
		implements ReplyHandler, FtpReplyListener, PropertyChangeListener
	{
		protected volatile StopCpuCommand transferThread = null;
		
		protected int count;
		
		protected FtpRequestData transferParams;
		
		protected String transferDir;
		
		protected AdcVersionId transferVersionId;

		/**
		 * True when the transfer directory was created here, so cleanup deletes the whole
		 * directory rather than only the individual files.
		 */
		private boolean ownsTempDir = true;
		
		private List<FtpFileItem> transferFiles;
		
		private FtpFileItem scanFile;
		
		private boolean transferFlag;
		
		protected AbstractProjectTransfer( FtpRequestData transferParams, boolean transferFlag )
		{
			this.transferParams = transferParams;
			this.transferFlag = transferFlag;
		}
		
		/**
		 * Only the first call takes effect until cleanup resets transferDir; passing null creates
		 * and owns a temp directory, while a supplied directory is kept and only its transferred
		 * files are removed later.
		 */
		public void setTransferDir( File dir )
		{
			if ( transferDir == null )
			{
				ownsTempDir = dir == null;
				if ( ownsTempDir )
				{
					dir = FileHelper.createTempDirectory();
				}
				transferDir = dir.getPath();
			}
		}
		
		/**
		 * After cleanup the object is back to its initial state, so the next setTransferDir call
		 * can choose a new directory.
		 */
		public void cleanup()
		{
			if ( ownsTempDir )
			{
				if ( transferDir != null )
				{
					FileHelper.delete(transferDir);
				}
			}
			else if ( transferFiles != null )
			{
				for (FtpFileItem fileItem : transferFiles )
				{
					if ( fileItem.needsTransfer() )
					{
						new File(fileItem.getFileName()).delete();
					}
				}
			}
			
			transferDir = null;
			ownsTempDir = true;
			transferFiles = null;
			
			// Reset the temporary directory name
			AdcProject project = transferParams.getProject();
			if ( project != null )
			{
				project.setTempXferDirName(null);
				project.setDataView2Data(null);
			}
		}
		
		public boolean isTransferring()
		{
			return transferThread != null;
		}
		
		/**
		 * Stops listening for PLC state changes and forgets the stop command, so a new transfer
		 * can start.
		 */
		protected void stopTransfer()
		{
			PlcManager.removeListener(this);
			transferThread = null;
		}
		
		/** Closes the file transfer session with the PLC. */
		protected void closeSession()
		{
			cleanup();
		}
		
		public void startTransfer()
		{
			if ( isReadyToTransfer(fetchModuleInfo()) )
			{
				runTransfer();
			}
		}
		
		/**
		 * Writes the project's transfer files into transferDir and collects every file item; the
		 * "SCAN" item, when needsTransfer() is false, supplies transferVersionId and scanFile.
		 * Every configurable module's config version is reset to null, and the transfer status is
		 * returned.
		 */
		protected int fetchModuleInfo()
		{
			setTransferDir(null);
			SystemResult transferResult = ProjectTransferService.transferProjectToDir(transferParams, transferDir, transferFlag);
			@SuppressWarnings("unchecked")
			Map<Object,FtpFileItem> transferMap = (Map<Object,FtpFileItem>)transferResult.getData();
			
			transferFiles = new Vector<>();
			if ( transferMap != null )
			{
				for (Object key : transferMap.keySet() )
				{
					FtpFileItem fileItem = transferMap.get(key);
					transferFiles.add(fileItem);
					if ( key.equals("SCAN") && ! fileItem.needsTransfer() )
					{
						transferVersionId = fileItem.getVersionId();
						scanFile = fileItem;
					}
				}
			}
			
			transferParams.getProject().getPlcConfig().applyOnModules(AdcConfigurableModule.class, 
					(module) -> module.setConfigVersion(null));
			
			return transferResult.getCode();
		}
		
		/**
		 * Returns false both on a nonzero status and when a CPU stop was just started; in the
		 * second case runTransfer is later triggered by propertyChange instead.
		 */
		protected boolean isReadyToTransfer( int transferRetVal )
		{
			return ( transferRetVal == 0 && ! tryStartTransferThread() );
		}
		
		/**
		 * The stop command starts only when the PLC state and transfer mode are both 0 and none is
		 * running; count is set to 2, allowing two property events before the wait ends. run() is
		 * called synchronously here.
		 */
		protected boolean tryStartTransferThread()
		{	
			if ( PlcManager.getPlcStateOrInit() == 0
					&&
				 transferParams.getTransferMode() == 0
					&&
				 transferThread == null
				)
			{
				count = 2;
				transferThread = new StopCpuCommand(this);
				transferThread.run();
				return true;
			}
			return false;
		}

		/**
		 * The listener is added only for status 0, so the object hears state changes only after a
		 * successful request.
		 */
		protected boolean registerTransfer( int status )
		{
			if ( status == 0 )
			{
				PlcManager.addListener(this);
				return true;
			}
			return false;
		}

		/**
		 * transferOK needs a "State" event whose new value equals Integer 1. With count 2, a first
		 * OK event returns 1, resets count to 0 and unregisters, then the transfer runs after two
		 * seconds on a new thread. Two non-OK events return 1 then 0; the second unregisters and
		 * reports reply code 906. Later events see negative results and do nothing.
		 */
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			boolean transferOK = evt.getPropertyName().equals("State")
					&& evt.getNewValue().equals(1);
			int count = decrementCount(transferOK);
			if ( count >= 0 && transferOK )
			{
				// A separate thread is used so the two-second sleep does not block the thread that
				// delivered the event.
				new Thread()
				{
					@Override
					public void run()
					{
						// Wait two seconds before running the transfer
						try
						{
							sleep(2000);
						}
						catch (Exception e) {}
						
						runTransfer();
					}
				}.start();
			}
			else if ( count == 0 )
			{
				handleFtpReply(transferParams.getLink(), new FtpReplyData(906));
			}
		}

		/**
		 * Sends only the items whose needsTransfer() is false, together with scanFile, and runs
		 * the FileTransferTask synchronously.
		 */
		protected void runTransfer()
		{
			Vector<FtpFileItem> fileList = new Vector<>();
			for (FtpFileItem fileItem : transferFiles )
			{
				if ( ! fileItem.needsTransfer() )
				{
					fileList.add(fileItem);
				}
			}
			
			FileTransferTask transferTask = new FileTransferTask(transferParams, fileList, 0, scanFile);
			transferTask.run();
		}

		/**
		 * Decrements and returns the new value; a reset, or reaching exactly zero, pins count at 0
		 * and unregisters the listener. Once count goes below zero nothing is pinned or removed
		 * again.
		 */
		private synchronized int decrementCount( boolean reset )
		{
			int result = --count;
			if ( (count >= 0 && reset) || count == 0 )
			{
				count = 0;
				PlcManager.removeListener(this);
			}
			return result;
		}
	}
	
	/**
	 * The constructor registers with OnlineState and PlcManager, so destroy must be called to
	 * unregister. Firmware queries record revision levels in moduleFwInfoVersions,
	 * startFirmwareUpdate checks them against modelFirmwareMap and fills pendingModuleKeys, and
	 * updateModules later sends SET_MODULE for each pending key.
	 */
	public static abstract class AbstractFirmwareUpdater
		implements ReplyHandler, ModuleReplyListener, PropertyChangeListener
	{
		/**
		 * Shared by all updaters: model id maps to firmware version strings, each listing the mask
		 * types a package must contain for modules running that version or later.
		 */
		private static final Map<Integer, Map<String, List<ModuleMaskType>>> modelFirmwareMap = new HashMap<>();
		private Map<AdcModuleFwInfo, String> moduleFwInfoVersions = new HashMap<>();
		private TreeSet<AdcModuleKey> pendingModuleKeys = new TreeSet<>();

		/**
		 * Each type pairs a bit in a package's entry count with the module classes it applies to.
		 */
		private enum ModuleMaskType
		{
			LBNAND(0b1, Arrays.asList(AdcHubModule.class));
						
			private int mask;
			private List<Class<?>> moduleCls;
			
			private ModuleMaskType( int mask, List<Class<?>> moduleCls )
			{
				this.mask = mask;
				this.moduleCls = moduleCls;
			}
			
			/**
			 * A model matches when its class is one of the listed classes or a subclass of one.
			 */
			private boolean isModelMatch( int modelId )
			{
				return moduleCls.stream()
					.anyMatch((clazz) -> clazz.isAssignableFrom(AdcModuleDefine.getModelClass(modelId)));
			}
			
			/**
			 * Bitwise test, e.g. mask 0b1 with 3 in the package gives 1 (match), with 2 gives 0
			 * (no match).
			 */
			private boolean matchesMask( Integer modulesInPackage )
			{
				return (modulesInPackage & mask) != 0;
			}
		}

		static
		{
			// Add versions for P1-550 in the form {version : [modules to modify]}
			modelFirmwareMap.put(
				AdcModuleDefine.P1ModelDef.P1_550.getId(), Map.of("", Arrays.asList(ModuleMaskType.LBNAND))
			);
		}

		protected AbstractFirmwareUpdater()
		{
			super();
			OnlineState.AddPropertyChangeListener(this);
			PlcManager.addListener(this);
		}
		
		public void destroy()
		{
			OnlineState.RemovePropertyChangeListener(this);
			PlcManager.removeListener(this);
		}

		/**
		 * Null and simulator links are ignored. In service mode the defaults "Service" and module
		 * id 0 are reported unless the firmware is at least 1.1 by minor comparison, when the
		 * link's part number and its model id are used; an unknown part number keeps id 0.
		 */
		public void onLinkChanged( AdcProjectLink link )
			{
				if ( link != null && ! link.isSimulatorMode() )
				{
					if ( link.isFullMode() )
					{
						onFullMode();
					}
					else
					{
						String partNumber = "Service";
						int moduleId = 0;
						AdcVersionId firmwareVersion = new AdcVersionId(link.getFirmwareId());
						if ( firmwareVersion.compareToMinor(new AdcVersionId(1,1,0,0)) >= 0 )
						{
							partNumber = link.getPartNumber();
							AdcModuleDefine.ModelDef partModel = AdcModuleDefine.getModelDef(partNumber);
							if ( partModel != null )
							{
								moduleId = partModel.getId();
							}
						}
						onModuleSelected(moduleId, partNumber);
					}
				}
			}

		public void queryModuleFirmware(
			AdcProjectLink link, AdcModuleKey adcModuleKey, int moduleId, String partNum)
		{
			Vector<Object> params = new Vector<>();
			params.add(adcModuleKey);
			params.add(moduleId);

			PlcController query = new PlcController();
			// Hubs and models that match a ModuleMaskType first ask for module info so their
			// revision level can be checked before an update; all other modules go straight to the
			// firmware version query.
			boolean isHub = adcModuleKey.isHeadModule();
			boolean inList = Stream.of(ModuleMaskType.values())
				.anyMatch((type) -> type.isModelMatch(moduleId));

			SystemTypes.SystemCommand command =
					         isHub || inList ? SystemTypes.SystemCommand.RETRIEVE_MODULE_INFO
				: SystemTypes.SystemCommand.GET_IM_FIRMWARE_VERSION;

			query.sendRequest(new Request(link, command, params,
				(userContext, reply) ->
			{
				if ( isHub || inList )
				{
					Object moduleVersionInfo = reply.getData();
					// A revision is recorded only when the reply code is not 1 and the data is a
					// ModuleVersionInfo.
					if ( reply.getStatus() != 1
						&& moduleVersionInfo instanceof ModuleVersionInfo )
					{
						moduleFwInfoVersions.put(
							new AdcModuleFwInfo(partNum, adcModuleKey, moduleId),
							((ModuleVersionInfo) moduleVersionInfo).getRevisionLevel());
					}
					// Non-hub matches send a second query with this object as handler, so that
					// reply reaches handleReply directly; a hub's first reply is final and is
					// handled below.
					if ( ! isHub )
					{
						query.sendRequest(new Request(link,
							SystemTypes.SystemCommand.GET_IM_FIRMWARE_VERSION, params, this));
						return;
					}
				}
				handleReply(userContext, reply);
			}));
		}

		/**
		 * Returns null, after reporting each rejected module with onProgress and then onFailed,
		 * when any listed module runs a version that needs a mask type absent from the package.
		 * Otherwise module statuses reset to INITIAL, hub and CPU keys are queued, and the runner
		 * starts.
		 */
		public ModuleTransferTask startFirmwareUpdate(
			AdcProjectLink projectLink,
			LinkedList<AdcModuleFwInfo> moduleList,
			FirmwarePackage firmwarePackage,
			AdcModuleFwInfo moduleFwInfo,
			boolean importedProjectFirms)
		{
			// Reject modules whose installed firmware cannot take the modules in the package
			long listCount = moduleFwInfoVersions.keySet().stream()
				.filter((modulesInFW) ->
				{
					int modId = modulesInFW.getModuleId();
					if (
						!moduleList.stream().anyMatch((e) -> e.getModuleId() == modId)
							|| null == modelFirmwareMap.get(modId) )
							return false;

					String strVersion = moduleFwInfoVersions.get(modulesInFW);
					List<String> modelFWVersions = new ArrayList<>(
						modelFirmwareMap.get(modId).keySet());
					modelFWVersions.sort(null);
					// Picks the highest configured version not above the installed one: with keys
					// "1.0" and "2.0" and installed "1.5", binarySearch returns -2, so idx = 2 - 2
					// = 0 and only the "1.0" entries are checked.
					int idx = Collections.binarySearch(modelFWVersions, strVersion);
					idx = idx < 0 ? -idx - 2 : idx;
					int modulesInPackage = firmwarePackage.getEntryCount(modId);
					return IntStream.range(0, idx + 1).mapToObj(
						i -> modelFirmwareMap.get(modId).get(modelFWVersions.get(i)))
							.flatMap(l -> l.stream())
							.anyMatch((type) -> ! type.matchesMask(modulesInPackage));
				})
					.peek((invalidFw) -> onProgress(new ModuleReplyData(
						invalidFw, 10)))
					.count();
      
			if (0 < listCount)
			{
				onFailed(new ModuleReplyData(null, 10));
				return null;
			}

			// Walked from the end of the list: every module adds its group's hub key {group, 1,
			// 0}, and the hub itself removes it. With [hub g2, io g2], io adds the g2 hub key and
			// the hub, visited last, removes it again. The CPU key is always queued.
			moduleList.descendingIterator().forEachRemaining(
				(info) ->
				{
					info.setStatus(AdcModuleFwInfo.Status.INITIAL);
					AdcModuleKey moduleKey = info.getModuleKey();
					final AdcModuleKey hubKey = new AdcModuleKey(
						AdcHubModule.class, new int[]{moduleKey.getGroup(), 1, 0});
					if (moduleKey.equals(hubKey))
						pendingModuleKeys.remove(hubKey);
					else
						pendingModuleKeys.add(hubKey);
				});
			pendingModuleKeys.add(AdcModuleKey.CpuModuleKey());

			FirmwareUpdateRequest updateRequest = new FirmwareUpdateRequest(
				projectLink, moduleList, firmwarePackage, 
				moduleFwInfo, importedProjectFirms, this);
			return new ProjectTransferService().readModuleFirmwareInfo(updateRequest);
		}

		/**
		 * Events whose old and new values are the same object or equal are dropped, so callbacks
		 * see only real changes.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			Object newVal = evt.getNewValue();
			Object oldVal = evt.getOldValue();
			if (newVal == oldVal || (newVal != null && newVal.equals(oldVal)))
			{
				return;
			}

			if (evt.getPropertyName().equals("Online"))
			{
				onOnlineChanged(PlcManager.getProjectLink());
			}
			else if (evt.getPropertyName().equals("Switch"))
			{
				onSwitchChanged( (Integer) newVal);
			}
		}

		/**
		 * Success and failure set the module's status before the callback runs, so subclasses see
		 * the final status; statuses not listed are passed on as progress.
		 */
		@Override
		public void handleReply(Object userContext, ModuleReplyData l)
		{
			int requestStatus = l.getStatus();
			if (requestStatus == 853)
				onSyncStatus(l);
			else if (requestStatus == 13
				|| requestStatus == 11
				|| requestStatus == 904)
				onRetryStatus(l);
			else if (requestStatus == 0)
			{
				l.getModuleInfo().setStatus(AdcModuleFwInfo.Status.SUCCEEDED);
				onSucceeded(l);
			}
			else if (requestStatus == 1)
			{
				l.getModuleInfo().setStatus(AdcModuleFwInfo.Status.FAILED);
				onFailed(l);
			} 
			else
			{
				onProgress(l);
			}
		}

		/**
		 * Reply codes 1 and 903 end the query with onFirmwareDone; any other reply's data is cast
		 * to ModuleVersionInfo.
		 */
		@Override
		public void handleReply(Object userContext, Reply reply)
		{
			int requestStatus = reply.getStatus();
			if (requestStatus == 1
				|| requestStatus == 903)
			{
				onFirmwareDone();
			}
			else
				onMonitorReply( (ModuleVersionInfo)reply.getData() );
		}

		public boolean hasPendingModules()
		{
			return !pendingModuleKeys.isEmpty();
		}

		/**
		 * Starts with an empty failure list; successCb receives the groups whose SET_MODULE failed
		 * once the queue is empty.
		 */
		public void updateModules(AdcProjectLink link, Consumer<List<Integer>> successCb)
		{
			List<Integer> failedModules = new ArrayList<>();
			setNextModule(link, failedModules, successCb);
		}

		// Sets the pending modules one by one, collecting the groups that failed
		private void setNextModule(
			AdcProjectLink link, List<Integer> list, Consumer<List<Integer>> successCb)
		{
			if (pendingModuleKeys.isEmpty())
			{
				successCb.accept(list);
				return;
			}
			// Takes the highest key but removes it only in the reply callback before recursing, so
			// requests go out one at a time in descending key order; if a reply never arrives, the
			// chain stops and successCb is not called.
			final AdcModuleKey moduleKey = pendingModuleKeys.last();
			Vector<Object> params = new Vector<>();
			params.add(moduleKey);
			Request request = new Request(link,
				SystemTypes.SystemCommand.SET_MODULE, params, (userContext, reply) ->
			{
				if (reply.getStatus() != 0)
					list.add(moduleKey.getGroup());
				pendingModuleKeys.pollLast();
				setNextModule(link, list, successCb);
			});

			new PlcController().sendRequest(request);
		}

		protected abstract void onOnlineChanged( AdcProjectLink link);
		protected abstract void onSwitchChanged(int position);
		protected abstract void onFullMode();
		protected abstract void onModuleSelected(int moduleId, String partName );
		protected abstract void onFirmwareDone();
		protected abstract void onMonitorReply( ModuleVersionInfo moduleVersionInfo );
		protected abstract void onSyncStatus( ModuleReplyData l);
		protected abstract void onRetryStatus( ModuleReplyData l);
		protected abstract void onSucceeded( ModuleReplyData l);
		protected abstract void onFailed( ModuleReplyData l);
		protected abstract void onProgress( ModuleReplyData l);
	}
	
	public interface ReconnectHandler
	{
		/**
		 * The default ignores both arguments and opens the manual connect dialog.
		 */
		default void onConnectionLost( Object reason, boolean showDialog )
		{
			ConnectPlcAction.getInstance().showConnectDialog(null,null);
		}
	}
	
	public static abstract class ReconnectDialogHandler implements ReconnectHandler
	{
		private Timer reconnectTimer;
		
		private JDialog reconnectDialog;
		
		@Override
		public void onConnectionLost( Object reason, boolean showDialog )
		{
			// When showDialog is false nothing happens, so no reconnect is attempted.
			if ( showDialog )
			{
				JButton cancelButton = new JButton("Cancel");
				Box vbox = Box.createVerticalBox();
				vbox.add(Box.createVerticalStrut(5));
				JLabel label = new JLabel("Reconnecting to CPU...");
				label.setAlignmentX(Component.LEFT_ALIGNMENT);
				vbox.add( label );
				vbox.add(Box.createVerticalStrut(10));
				JProgressBar progress = new JProgressBar();
				progress.setIndeterminate(true);
				progress.setAlignmentX(Component.LEFT_ALIGNMENT);
				vbox.add( progress );
				vbox.add(Box.createVerticalStrut(5));
				// The Cancel button is a custom component, so the pane never closes itself; every
				// close path goes through closeReconnectDialog, which also stops the timer.
				JOptionPane pane = new JOptionPane(vbox, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new JButton[]{cancelButton});
				reconnectDialog = pane.createDialog(SwingUiHelper.activeWindow(), "Reconnect to CPU");
				// DO_NOTHING_ON_CLOSE plus the windowClosing listener make the title-bar close
				// stop the timer before disposing.
				reconnectDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				
				cancelButton.addActionListener((event) -> closeReconnectDialog());
				
				reconnectDialog.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing( WindowEvent we )
					{
						closeReconnectDialog();
					}
				});
				
				reconnectDialog.addComponentListener(new ComponentAdapter()
				{
					@Override
					public void componentHidden( ComponentEvent e )
					{
						closeReconnectDialog();
					}
				});
				
				// The timer starts before setVisible because a dialog from
				// JOptionPane.createDialog is modal and blocks here; the timer keeps firing every
				// 3000 ms on the event thread while it is shown.
				reconnectTimer = new Timer(3000, new ReconnectTimerListener());
				reconnectTimer.start();
				reconnectDialog.setVisible(true);
			}
		}
		
		/**
		 * May run more than once for one close (button, then hide event); stopping a stopped Timer
		 * and disposing twice have no further effect.
		 */
		private void closeReconnectDialog()
		{
			reconnectTimer.stop();
			reconnectDialog.dispose();
		}
		
		private class ReconnectTimerListener implements ActionListener, PlcConnectListener
		{
			/**
			 * Guards against starting a new attempt while one is still pending; it is cleared when
			 * connectPlc reports it did not start, or when a result arrives.
			 */
			private boolean actionInProgress = false;
			
			/**
			 * Counts every result received, not only results of 8.
			 */
			private int count = 0;
			
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if ( ! actionInProgress && ! OnlineState.isConnecting() )
				{
					actionInProgress = true;
					boolean autoPhase = true;
					if ( autoPhase && ! PlcConnector.connectPlc(SwingUiHelper.activeWindow(), GridSettings.getConnectionParams(), this, false, false) )
					{
						actionInProgress = false;
					}
				}
			}
			
			@Override
			public void handlePlcConnect( Window parent, Object data, int result )
			{
				// Result 0 reloads the current project with the new link and closes the dialog;
				// result 8 keeps retrying until the third result overall, e.g. 8, 8, 8 closes on
				// the third and opens the manual connect dialog; any other result closes at once.
				count++;
				switch ( result )
				{
					case 0:
						AdcProject project = AppContext.getCurrentProject();
						PlcManager.loadProject(project, (AdcProjectLink)data, false);
						closeReconnectDialog();
						break;
						
					case 8:
						// Give up after three attempts and let the user connect manually
						if ( count >= 3 )
						{
							closeReconnectDialog();
							ConnectPlcAction.getInstance().actionPerformed(null);
						}
						break;

					default:
						closeReconnectDialog();
						break;
				}
				actionInProgress = false;
			}
		}
	}
}
