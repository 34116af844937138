/*
 * Deletes the task that the tree last passed to setSelectedTask, after a yes/no confirmation. The
 * deletion is a TaskDeleteEdit posted through UndoHistory, so it can be undone. indexOfTask
 * supplies the task's position in the project's main task list. The action is available only when
 * a task is selected and the inherited check also passes. A PlcManager listener is registered
 * through ActionAdapter.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class DeleteTaskAction extends TreeEditAction
{
	private static DeleteTaskAction instance = null;
	
	/**
	 * Set from outside through setSelectedTask; perform does nothing while it is null.
	 */
	private AdcTask selectedTask = null;
	
	public static synchronized DeleteTaskAction getInstance()
	{
		if (null == instance)
			instance = new DeleteTaskAction();
		return instance;
	}
	
	protected DeleteTaskAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_TASK_MI"));
		// Uses the same icon as the general DeleteAction.
		setIcon(DeleteAction.getInstance().getIcon());
		
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
		putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_TASK_TIP"));
		
		PlcManager.addListener(new ActionBase.ActionAdapter());
	}

	@Override
	public void performAction(ActionEvent e)
	{
		try {
			if(selectedTask != null){
				int conf = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "DELETE_TASK_CONFIRM", 
								selectedTask.getTaskName()), ResourceLoader.getString("apps/uilabels/AdcActionMessages", 
								"DELETE_TASK"), JOptionPane.YES_NO_OPTION);
				// Choosing No or closing the dialog keeps the task.
				if(conf == JOptionPane.YES_OPTION)
					deleteTask(selectedTask);
			}
		} catch (Exception e1) {
			// Any failure during confirmation or deletion is logged and not shown to the user.
			LegacyLogger.log(e1);
		}
	}
	
	@Override
	public boolean canPerform() {
		boolean avail = isTaskSelected();
		return avail && super.canPerform();
	}
	
	private void deleteTask(AdcTask task) {
		// Type 0 looks the task up in the main task list.
		int index = indexOfTask(ProjectManager.getProject(), 0, task);
		boolean success = UndoHistory.performAndPost
				(new TaskDeleteEdit(task,index,0));
		// A false result from performAndPost is reported with the task's name.
		if(!success)
			Dialogs.showError(SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "ERROR_DELETE_TASK", task.getTaskName()),
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "ERROR"));
	}
	
	/**
	 * type picks the list: 0 tasks, 1 subtasks, 2 immediate, 3 init, 4 PID. A task missing from
	 * the list gives -1, and an unknown type gives 0.
	 */
	private int indexOfTask(AdcProject project, int type, AdcTask task){
		int index = 0;
		switch (type) {
			case 0:
				index = project.getTasks().indexOf(task);
				break;
			case 1:
				index = project.getSubtasks().indexOf(task);
				break;
			case 2:
				index = project.getImmedTasks().indexOf(task);
				break;
			case 3:
				index = project.getInitTasks().indexOf(task);
				break;
			case 4:
				index = project.getPidTasks().indexOf(task);
				break;
			default:
				break;
		}
		return index;
	}
	
	public void setSelectedTask(AdcTask task) {
		selectedTask = task;
	}
}
