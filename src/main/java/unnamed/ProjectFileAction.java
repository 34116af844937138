/*
 * Opens a given project file, first closing any project already open. The file comes either from
 * the action's name, through init, or from setProjectFile. When a project is open, closeProject
 * registers this action for document events and asks ProjectManager to close it. viewChanged then
 * opens the file on CLOSED and unregisters, so the close finishes before the open begins.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * The ProjectFileAction class is a project oriented action that opens a project.
 */
@SuppressWarnings("serial")
public class ProjectFileAction extends CloseProjectAction implements ViewListener {
	/**
	 * File opened by closeProject or viewChanged; it stays null until init or setProjectFile runs.
	 */
	private File file;

	public ProjectFileAction(String text) {
		super(text);
		init();
	}

	/**
	 * Unlike the text-only constructor this one skips init, so the caller must call setProjectFile
	 * before the action runs.
	 */
	protected ProjectFileAction(String text, Image file) {
		super(text, new ImageIcon(file));
	}

	public void setProjectName(String name) {
		setName(name);
		init();
	}

	/**
	 * The action's NAME is used both as the tooltip argument and as the path; for example, a name
	 * of "a.adpro" gives the file "a.adpro" in the working directory.
	 */
	private void init() {
		String name = (String) getValue(NAME);
		setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", "OPEN_SPECIFIED_PROJ_TT", name));
		// false keeps the remembered last-project directory unchanged, since this path was not
		// picked in a chooser.
		setProjectFile(new File(name), false);
	}

	@Override
	public void performAction(ActionEvent e) {
		confirmAndClose(e);
	}

	void setProjectFile(File openFile, boolean saveDir) {
		file = openFile;
		if (saveDir)
			GridSettings.setLastProjectDir(file.getParent());
	}

	@Override
	protected void closeProject(AdcProject proj, ActionEvent e) {
		if (proj != null) {		//If we have a project to close, then we need to wait until it is closed before opening the file.
			EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
			// The listener is added before the close is requested, so the CLOSED event cannot be
			// missed.
			ProjectManager.closeProject(proj);
		} else {//Nothing to close, so the file is opened right away.
			new ProjectArchiveManager().openProjectWithProgress(file.getPath());
		}
	}

	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> ev) {
		if (ev.getState() == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
			// Removing the listener first means later document closes do not reopen this file.
			EventBus.removeListener(ProjectEvents.DocumentEvent2.class, this);
			new ProjectArchiveManager().openProjectWithProgress(file.getPath());
		}
	}

}
