/*
 * Saves the current project to its existing path, handing projects that have never been saved to
 * the save-as flow in SaveProjectAsAction. It repeats the parent's preparation: saved editor
 * state, forced focusLost, and locking on the project. It reuses saveProject and afterSave, and it
 * can also make a backup first. Ctrl+S triggers it, and ViewActionBinder is given the OPENED and
 * CLOSED states to govern it.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The SaveProjectAction class is a project oriented action that saves a project.
 * Projects that have not been saved before are handled as "save as".
 */
@SuppressWarnings("serial")
public class SaveProjectAction extends SaveProjectAsAction {
	private static SaveProjectAction instance5 = null;

	/**
	 * Lazily created shared instance; the parent's getInstance returns a separate object.
	 */
	public static synchronized SaveProjectAction getInstance() {
		if (null == instance5)
			instance5 = new SaveProjectAction();
		return instance5;
	}

	protected SaveProjectAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "SAVE_PROJ_MENU"), 
				new ImageIcon(ResourceLoader.loadImage("apps/images/save.png")));
		
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", "SAVE_PROJ_DISK_TT"));
		setEnabled(false);
		ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
	}

	@Override
	public void save(ActionEvent e, boolean asynch) {
		AdcProject adcProject = ProjectManager.getProject();
		
		// A project that has not been saved yet follows the parent's flow, including the file
		// chooser.
		if(!adcProject.isSavable()) {
			super.save(e, asynch);
			return;
		}
		
		synchronized(adcProject) {
			ProgressDialog pDialog = 
					ProgressDialog.open((Window)SwingUtilities.getRoot((Component)e.getSource()), 
							"Saving project...", asynch);
			
			ProjectViewHolder pvh = ProjectViewHolder.getInstance();
			AbstractEditor ov = pvh.getMainView();

			if (ov != null) {
				ov.saveState();
			}
			
			JComponent comp = pvh.getComponent();

			if (comp!=null)
			{
				FocusListener[] listenerList = comp.getListeners(FocusListener.class);
			
				FocusEvent fev = new FocusEvent(comp, 0);
		
				for(int i = 0; i<listenerList.length; i++)
					listenerList[i].focusLost(fev);
			}
			
			String command = e.getActionCommand();
			
			// A non-empty path skips the chooser; an empty one asks for a path through
			// prepareSavePath.
			if(adcProject.getPathName().length() > 0 || prepareSavePath(adcProject)) {	
				if(!adcProject.existsOutputFile()) {
					// The project is opened only when its output file is missing; if that fails,
					// the progress dialog is closed before the error is shown.
					if(!adcProject.open()) {
						UndoHistory.endGroup();
						ProgressDialog.close(pDialog);
						JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(), 
								ResourceLoader.getString("apps/uilabels/AdcActions", "CANNOT_SAVE", adcProject.getPathName()), 
								"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				if(GridSettings.isBackupEnabled() && 
						(command == null || !command.equals("NoBackup"))) {
					ProjectArchiveManager pp = new ProjectArchiveManager();
					pp.backupProject(adcProject);
				}

				boolean success = saveProject(adcProject);
				// The progress dialog is closed before afterSave so that afterSave's dialogs and
				// focus request are not covered.
				ProgressDialog.close(pDialog);
				afterSave(comp, adcProject, command, success);
			} else {
				UndoHistory.endGroup();
				if(comp != null) {
					//
					// Force focus back to the editor window if the file path was not set.
					//
					ProgressDialog.close(pDialog);
					comp.requestFocus();
				}
			}
		}
	}
}
