/*
 * Creates a named task from an input dialog and places it in the project's task sequence. The scan
 * option and position come from the setScanOption value and from the task passed to
 * setSelectedTask. Creation and resequencing go into one undo group. A PlcManager listener is
 * registered through ActionAdapter, and the action starts disabled.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class NewTaskAction extends TreeEditAction
{
	private static NewTaskAction instance = null;
	
	/**
	 * A null value means the scan option is taken from the selected task, or 0 if none is
	 * selected.
	 */
	private Integer scanOption;
	/**
	 * The new task is placed right after this task; a null value means no task is selected.
	 */
	private AdcTask selectedTask;
	
	public static synchronized NewTaskAction getInstance()
	{
		if (instance == null)
			instance = new NewTaskAction();
		return instance;
	}

	protected NewTaskAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_TASK_MI"));
		setIcon(new ImageIcon(ResourceLoader.loadImage("apps/images/new_task.png")));
		
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_TASK_MI"));
		putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_TASK_TIP"));
		putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_T));
		
		PlcManager.addListener(new ActionBase.ActionAdapter());
		setEnabled(false);
	}

	@Override
	public void performAction(ActionEvent e) {
		final RestrictedTextDocument editorField = 
				new RestrictedTextDocument(RestrictedTextDocument.defaultSize);
		final InputDialog dialog = 
				new InputDialog(
						SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "ENTER_TASK_NAME"),
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "NEW_TASK"),
						editorField);
		
		// Runs when OK is pressed; a rejected name is shown to the user and the exception is
		// rethrown out of the OK handler.
		dialog.setOkAction(() -> {
    	    try {
    			createTask(dialog.getName());
    	    } catch(IllegalArgumentException e1) {
				Dialogs.showError(SwingUiHelper.getMainFrame(), 
						e1.getMessage(),
						ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
				throw e1;
    	    }
    	});

		dialog.setVisible(true);
	}
	
	private AdcTask createTask(String taskName) {
		AdcProject project = ProjectManager.getProject();
		
		// A name that fails validateTaskName stops creation before any task exists.
		if (!project.validateTaskName(taskName))
			throw new IllegalArgumentException(ResourceLoader.getString("apps/uilabels/AdcActionMessages","NEW_TASK_NAME_EXISTS", taskName));
		
		AdcTask newTask = ProjectManager.newTask(taskName);
		
		Integer taskScanOption = scanOption;
		
		if (taskScanOption == null)
			taskScanOption = selectedTask != null ? selectedTask.getScanOption() : 0;
		
		// With no selected task the sequence number is Integer.MAX_VALUE, the largest value
		// possible.
		Integer taskSequenceNum = Integer.MAX_VALUE;
		
		if(selectedTask != null)
			taskSequenceNum = selectedTask.getRelativeTaskSeqNum() + 1;
		
		newTask.setScanOptionAndSeq(taskScanOption, taskSequenceNum);
		
		// Group the creation and the resequencing into one undoable step
		UndoHistory.beginGroup();
		NewTaskEdit createEdit = new NewTaskEdit(newTask, ProjectManager.getNewTaskIndex(), 0);
		// Each edit is posted only if it performed successfully.
		if (createEdit.performEdit())
			UndoHistory.postEdit(createEdit);
		
		// Built from the task list after the creation edit has run, so the new task is included.
		NamedCompoundEdit compoundSeqEdit = TaskEdits.createSequenceEdit(project.getTasks());
		if(compoundSeqEdit.performEdit())
			UndoHistory.postEdit(compoundSeqEdit);
		
		UndoHistory.endGroup();
		return newTask;
	}
	
	
	public void setScanOption(Integer option) {
		scanOption = option;
	}
	
	public void setSelectedTask(AdcTask task) {
		selectedTask = task;
	}
	
	
}
