/*
 * Saves the current project under a path chosen by the user, then refreshes the views that depend
 * on it. perform starts a thread that opens an undo group and calls save. save commits pending
 * editor state, asks for a path through prepareSavePath and chooseSaveFile, and reopens the
 * project at that path. It then writes the project in saveProject, and afterSave posts events and
 * refreshes errors. saved and cancelled are instance state that each save overwrites, and
 * subclasses reuse these steps.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The SaveProjectAsAction class is a project oriented action that saves a project
 * under a file name chosen by the user.
 */
@SuppressWarnings("serial")
public class SaveProjectAsAction extends ActionBase
{
	/**
	 * Result of the latest saveProject; reset to false at the start of each save.
	 */
	protected boolean saved;
	/**
	 * true only when the user dismissed the chooser, as opposed to refusing an overwrite.
	 */
	protected boolean cancelled;
	
	private static SaveProjectAsAction instance = null;

	public static synchronized SaveProjectAsAction getInstance()
	{
		if (null == instance)
			instance = new SaveProjectAsAction();
		return instance;
	}

	protected SaveProjectAsAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "SAVE_PROJ_AS_MI"));
		
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
		initAction();
		setEnabled(false);
	}
	
	public SaveProjectAsAction(String name, ImageIcon icon) {
		super(name, icon);
		initAction();
	}
	
	public boolean isSaved() { return saved;}
	
	/**
	 * Returns the file to save to, or null when the user cancels or declines to overwrite.
	 */
	protected File chooseSaveFile(AdcProject project) {
		cancelled = false;
		
		File file = null;
		String path = project.getPathName();
		int separator = path.lastIndexOf(File.separator);
		// Takes the directory part of the current path; for example, "C:\p\a.adpro" gives "C:\p".
		// A path with no separator is used as it stands.
		String dir = separator >= 0 ? path.substring(0, separator) : path;

		ProjectFileFilter filter = new ProjectFileFilter();
		AppFileChooser fileChooser = new AppFileChooser(dir, ResourceLoader.getIcon("apps/images/save.png"));

		fileChooser.setFileFilter(filter);

		File pfile = new File(project.getPathName());
		// A project that has been saved before offers its own file; otherwise only its folder is
		// shown.
		if (project.isSavable())
			fileChooser.setSelectedFile(pfile);
		else
			fileChooser.setCurrentDirectory(pfile.getParentFile());
		
		if (fileChooser.showSaveDialog(SwingUiHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();

			if (file != null) {
				String fName = file.getName();
				String cPath = file.getPath();
				if (!fName.endsWith(".adpro")) {
					// Any name not ending in ".adpro" gets the extension; for example, "plant"
					// becomes "plant.adpro" and "plant.txt" becomes "plant.txt.adpro".
					String altPath = cPath + ".adpro";
					
					file = new File(altPath);
				}
			}
			
			// Existence is checked after the extension is added, so the overwrite prompt names the
			// file that would really be replaced.
			if (file.exists()) {
				if (Dialogs.showOptions(SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", 
						"CONFIRM_PROJ_SAVE_AS", file.getName()),
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", 
								"PROJ_SAVE_AS", file.getName()),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					file = null;
			}
		}
		else
			cancelled = true;
		
		return file;
	}
	
	/**
	 * Sets the project's path to the chosen file and remembers its directory, returning false if
	 * no file was chosen.
	 */
	protected boolean prepareSavePath(AdcProject project) {
		boolean prepared = false;
		
		File file = chooseSaveFile(project);
		
		if (file != null) {
			GridSettings.setLastProjectDir(file.getParent());

			String fileName = file.getName();
			String cPath = file.getPath();
			
			int ext = fileName.indexOf(".");
			String pathName = null;
			
			if(ext > 0)	{
				pathName = fileName.substring(0,ext);
			}
			else	{
				// A name without a dot gets ".adpro" added; chooseSaveFile has usually added it
				// already.
				cPath = cPath + ".adpro";
			}
			
			project.setPathName(cPath);
			
			prepared = true;
		}
		
		return prepared;
	}
	
	/**
	 * Writes a copy of the current project to pathName plus ".adpro" without changing where the
	 * open project itself is saved; 0 when it was written.
	 */
	public int saveCopyTo(String pathName) {
		AdcProject adcProject = ProjectManager.getProject();
		String oldPathName = adcProject.getPathName();  
		
		// pathName must be given without the extension, since ".adpro" is always appended here.
		adcProject.setPathName(new File(pathName+".adpro").getPath());
		
		DataViewPanel dv2Panel = (DataViewPanel)DataViewPanel.getInstance();
		adcProject.setDataView2Data(dv2Panel.getDataSnapshot());

		File xferDir = FileHelper.createTempDirectory();
		adcProject.setTempXferDirName(xferDir.getPath());
		int status;
	
		try {
			ProjectArchiveManager pp = new ProjectArchiveManager();
			status = pp.exportProject(adcProject);
			// CSV files are written only when writeProject returns status 0.
			if(status==0) {
				exportCsv(adcProject);
			}
		}
		finally {
			// remove the temporary transfer directory
			FileHelper.delete(xferDir);
			// restore the project's previous state
			adcProject.setTempXferDirName(null);
			adcProject.setDataView2Data(null);
			// The finally block restores the path and clears the temporary fields even if the
			// write throws.
			adcProject.setPathName(oldPathName);
		}
		return status;
	}
	
	/**
	 * Writes the project to its current path and returns whether the write reported status 0.
	 */
	protected boolean saveProject(AdcProject adcProject) {
		saved = false;
		
		ProjectArchiveManager pp = new ProjectArchiveManager();
		
		try {
			// Starts as not-OK, so formatting runs only when the check below actually returns 0.
			int conOK = 1;
			
			// When the PLC state is 2 the check is skipped and the project is not formatted.
			if(PlcManager.getPlcStateOrInit() != 2)
				conOK = new ProjectArchiveManager().compileProject(adcProject, 0, false).getStatus();
			
			if(conOK == 0)
				RungFormatter.getInstance().formatProject(adcProject);
			
			// Closes the undo group that compileProject opened.
			UndoHistory.endGroup();
			
			DataViewPanel dv2Panel = (DataViewPanel)DataViewPanel.getInstance();
			// The data view snapshot travels with the project only for the write and is cleared
			// afterwards.
			adcProject.setDataView2Data(dv2Panel.getDataSnapshot());

			int status = pp.exportProject(adcProject);
			if(status==0) {
				// Pending data view edits are dropped only after a successful write.
				dv2Panel.clearEdits();
				saved = true;
				ProjectManager.markSaved();
				// CSV export on save is controlled by a user setting.
				if (GridSettings.isCsvExportOnSave())
					exportCsv(adcProject);
			}
			
			adcProject.setDataView2Data(null);
			
		} catch(Exception e) {
			// Any exception is logged and reported, and saved stays false.
			ErrorLogger.log(e);
			Dialogs.showError(SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "PRJ_NOT_SAVED", adcProject.getPathName()),
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "NOT_SAVED"));
		}
		
		return saved;
	}
	
	@Override
	public void performAction(final ActionEvent e) {
		// Saving runs off the event thread so the progress dialog can repaint while it works.
		Thread compileThread = new Thread() {
			@Override
			public void run() {
				compileProject(e);
			}
		};
		
		compileThread.start();
	}
	
	public void compileProject(ActionEvent e) {
		UndoHistory.beginNamedGroup("Compile Project");
		save(e, true);
	}
	
	public void save(ActionEvent e, boolean progress) {
		AdcProject adcProject = ProjectManager.getProject();
		// Locking on the project keeps two save threads from interleaving.
		synchronized(adcProject) {
			ProgressDialog pDialog = 
					ProgressDialog.open(
					(Window)SwingUtilities.getRoot((Component)e.getSource()), 
					"Saving project...", 
					false);
			
			saved = false;

			ProjectViewHolder pvh = ProjectViewHolder.getInstance();
			AbstractEditor ov = pvh.getMainView();

			if (ov != null)
				ov.saveState();

			JComponent comp = pvh.getComponent();

			// Let pending edits in the focused component be committed
			if (comp != null) {
				// Sends focusLost to the component's own focus listeners, so edits they commit on
				// focus loss reach the model before the save.
				FocusListener[] listenerList = comp.getListeners(FocusListener.class);

				FocusEvent fev = new FocusEvent(comp, 0);

				for (int i = 0; i < listenerList.length; i++)
					listenerList[i].focusLost(fev);
			}

			// Kept so the old path can be compared with, and restored if the new one cannot be
			// opened.
			String baseName = adcProject.getPathName();

			if (prepareSavePath(adcProject)) {
				String pendPath = adcProject.getPathName();
				File basePath = new File(baseName);
				File pendFile = new File(pendPath);
				// The project is closed only when the chosen file differs from the current one; it
				// is reopened at the new path just below.
				if (!pendFile.equals(basePath))
					adcProject.close();

				boolean success = adcProject.open();
				if (success) {
					if( progress)
						ProgressDialog.hideCurrent();
					String command = e.getActionCommand();
					success = saveProject(adcProject);
					afterSave(comp, adcProject, command, success);
				} else {
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActions", 
							"CANNOT_SAVE", pendPath), "Error");
					// Goes back to the old path and reopens it, then starts the save again so the
					// user can choose another file.
					adcProject.setPathName(baseName);
					adcProject.open();
					UndoHistory.endGroup();
					compileProject(e);
				}
			} else {
				UndoHistory.endGroup();
				if (comp != null) {
					//
					// Force focus back to the editor window if the file path was not set.
					//
					comp.requestFocus();
				}
			}		
			ProgressDialog.close(pDialog);
		}
	}
	
	/**
	 * On success, marks the project savable and refreshes error markers for every task. It then
	 * posts SAVED and VALIDATED; on failure it shows the error dialog.
	 */
	protected void afterSave( JComponent comp, AdcProject adcProject, String command, boolean success) {
		// RENAMED is posted whether or not the save worked, since the path may already have
		// changed.
		EventBus.post(new ProjectEvents.DocumentEvent2(adcProject, ProjectEvents.DocumentEvent2.DocumentAction.RENAMED));
		if (success) {
			if (!adcProject.isSavable()) {
				// A project saved for the first time has its project file initialized before it is
				// marked savable.
				new ProjectArchiveManager().initializeProjectFile(adcProject);
			}
			
			adcProject.setSavable(true);
		
			if (comp != null)
				//
				// Force focus back to the editor window.
				//
				comp.requestFocus();
			
			List<AdcTask> tasks = adcProject.getTasks();
			Iterator<AdcTask> taskIt = tasks.iterator();			
			
			while(taskIt.hasNext()) {
				RungEditSupport.refreshErrors(taskIt.next().getProgram(), false);
			}

			AdcTask selectedTask = ProjectManager.getCurrentTask();
			EventBus.post(new ProjectEvents.DocumentEvent2(adcProject, ProjectEvents.DocumentEvent2.DocumentAction.SAVED));
			EventBus.post(new ProjectEvents.ValidationEvent2(selectedTask, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
		} else
			showSaveResult(success, adcProject);
	}
	
	protected void showSaveResult(boolean success, AdcProject adcProject) {
		if (success)
			Dialogs.showMessage(
					SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "PRJ_SAVED", adcProject.getPathName()),
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "SAVED"));
		else
			Dialogs.showError(
					SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "PRJ_NOT_SAVED", adcProject.getPathName()),
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "NOT_SAVED"));
	}
	
	// comma separated files containing the tasks
	private void exportCsv(AdcProject adcProject) {
		// Drops a trailing ".adpro"; for example, "C:\p\a.adpro" gives "C:\p\a_Basic.csv" and
		// "C:\p\a_Extended.csv".
		String pathWithOutExtn = adcProject.getPathName().replaceAll(".adpro$", "");
		String csvFileBasic;
		String csvFileExtended;
		{
			final String summary = pathWithOutExtn;
			csvFileBasic = summary + "_Basic.csv";
			csvFileExtended = summary + "_Extended.csv";
		}

		ProjectDataFacade pc = new ProjectDataFacade();
		pc.exportTags(adcProject, csvFileBasic, ProjectArchiveManager.ImportFormat.csvFileBasic, 0);
		pc.exportTags(adcProject, csvFileExtended, ProjectArchiveManager.ImportFormat.csvFileExtended, 0);	
	}

}
