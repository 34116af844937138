/*
 * Removes a task from the project's task list and restores it on undo. The index and extra-task
 * values go to TaskEdit. redo removes the task, releases its program's rungs and selects the first
 * remaining task. undo first reserves the rungs, then inserts the task at its old index and
 * selects it. Failures in either direction end in CannotRedoException.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;

import unnamed.ProjectEvents.ItemEvent2;
import unnamed.ProjectEvents.ItemEvent2.ItemAction;

/**
 * An edit to remove a task from the project
 *
 * @see AdcProject#removeTask(AdcTask)
 */
public class TaskDeleteEdit extends TaskEdit {

	/**
	 * Creates a task delete edit
	 *
	 * @param task The task which will be deleted
	 */
	public TaskDeleteEdit(AdcTask task, int index, int extraTask) {
		super(task, index, extraTask);
	}

	/**
	 * If the task is not in the project, restore it at its former index.
	 * Otherwise, throw CannotRedoException. Publishes a ItemEvent2
	 * @throws CannotRedoException
	 */
	@Override
	public void undo() {
		boolean valid = false;
		// Short-circuit order matters: rungs are reserved only when the task is absent, and valid
		// records whether that reservation was taken.
		if (!taskExists() && (valid = RungEditSupport.reserveRungs(task.getProgram().getRungs()))) {
				Vector<AdcTask> tasks = getTasks();
				tasks.ensureCapacity(tasks.size() + 1);
				// An empty list always restores at 0. Otherwise an index past the end appends:
				// index 5 with 3 tasks puts the task at position 3.
				int restoreIndex = 0;
				if (tasks.size() > 0) {
					restoreIndex = index;
				}
				try {
					if (restoreIndex >= tasks.size()) {
						tasks.add(task);
					}
					else {
						tasks.add(restoreIndex, task);
					}
					ProjectManager.selectTask(task);
					RungEditSupport.notifyRestored(task.getProgram().getRungs());
					TagRegistry.getInstance().refresh();
					EventBus.post(new ItemEvent2(task, ItemAction.RESTORED));
					super.undo();
				} catch (Exception e) {
					RungEditSupport.releaseRungs(task.getProgram().getRungs());
					LegacyLogger.log(e);
					throw new CannotRedoException();
				}
		} else {
			if (valid) {
				RungEditSupport.releaseRungs(task.getProgram().getRungs());
			}
			throw new CannotRedoException();
		}
	}

	/**
	 * If the task exists, remove it from the project. Otherwise, throw
	 * CannotRedoException. Publishes a ItemEvent2
	 * @throws CannotRedoException
	 */
	@Override
	public void redo() {
		AdcProject project = ProjectManager.getProject();
		AdcTask prepopulateTask = null;
		// removeTask returns false when the task is no longer in the project, so a repeated redo
		// fails instead of acting twice.
		if (project.removeTask(task)) {
			ProjectManager.selectTask(task);
			RungEditSupport.releaseRungs(task.getProgram().getRungs());
			RungEditSupport.notifyRemoved(task.getProgram().getRungs());
			TagRegistry.getInstance().refresh();
			Vector<AdcTask> tasks = getTasks();
			if (tasks.size() > 0) {
				prepopulateTask = tasks.get(0);
			}
			// Selects the first remaining task, or null when none are left.
			ProjectManager.selectTask(prepopulateTask);
			EventBus.post(new ItemEvent2(task, ItemAction.CLOSED));
			super.redo();
		} else {
			throw new CannotRedoException();
		}
	}

	/**
	 * Gets the presentation name of the edit. The presentation name is bound
	 * to the task's name
	 */
	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits",
								  "DELETE_TASK",
								  task.getTaskName());
	}
}
