/*
 * Base class for undoable task edits; it holds the task, its index and its list type, where 0 is
 * the task list and 1 is the subtask list. taskExists and getTasks query ProjectContext using that
 * type. Any other type finds no task and gets an empty vector.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.util.Vector;

public abstract class TaskEdit extends ProjectEdit {

    protected AdcTask task;
    protected int index;
    protected int listType;

    protected TaskEdit(AdcTask task, int index, int listType) {
        this.task = task;
        this.index = index;
        this.listType = listType;
    }

    /**
     * Return TRUE if a task with this task's name exists in the task list
     * (list type 0) or in the subtask list (list type 1).
     */
    protected boolean taskExists() {

        String taskName = task.getTaskName();

        return ((listType == 0 && project.findTask(taskName) != null)
                || (listType == 1 && project.findSubtask(taskName) != null));
    }

    protected Vector<AdcTask> getTasks() {

        return listType == 0 ? project.getTasks()
                : listType == 1 ? project.getSubtasks() : new Vector<AdcTask>();
    }
}
