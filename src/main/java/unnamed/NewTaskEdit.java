/*
 * Adds a new task to the project's task list at a stored index. The constructor resets the local
 * tags' reference counts, marks every rung instruction not in use and sets the task type from the
 * scan option. Redo reserves the task's rungs, inserts the task, makes it current, registers its
 * rungs and posts ADDED. Undo removes the task, releases and unregisters its rungs, switches the
 * current task and posts CLOSED.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.List;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NewTaskEdit
        extends TaskEdit 
{
    /**
     * Constructs a new task edit.
     */
    public NewTaskEdit(AdcTask newTask, int newTaskIndex, int scanOption)
    {
        super(newTask, newTaskIndex, scanOption);

        // Reset the reference counts of the local tags.
        AdcTagList locals = newTask.getLocalTags();
        // A task with no local tag list, or one with no tags, skips the reset.
        List locTags = locals != null ? locals.getTags() : null;
        if (locTags != null)
            for (AdcAbstractTag tag : (List<AdcAbstractTag>)locTags)
                ((AdcLocalTag)tag).setRefCount(0);

        // The stored index moves one place later when the project index is not synchronized.
        if (!ProjectManager.isIndexSynchronized())
            index++;
        newTask.setTaskType(scanOption); 
        newTask.getProgram().getRungs().stream()
                .flatMap(rung -> ((AdcRllLadderRung)rung).getInstructions().stream())
                .forEach(inst -> inst.inUse(false));
    }

    public void undo()
    { 
        Vector tasks = getTasks();

        // Undo fails if the task is no longer in the list.
        if (!tasks.remove(task))
            throw new CannotUndoException();

        // The task is made current while its rungs are released and unregistered. Afterwards the
        // current task becomes the first one left, or null if none remain.
        ProjectManager.setCurrentTask(task);
        RungEditSupport.releaseRungs(task.getProgram().getRungs());
        RungEditSupport.unregisterRungs(task.getProgram().getRungs());
        ProjectManager.setCurrentTask(
                tasks.isEmpty() ? null : (AdcTask)tasks.get(0));
        EventBus.post(new ProjectEvents.ItemEvent2(this.task,ProjectEvents.ItemEvent2.ItemAction.CLOSED));
        super.undo();
    }

    public void redo()
    {
        boolean b = false;
        // The reservation is only tried when the task is absent; redo is refused if the task
        // already exists or its rungs cannot be reserved.
        if (taskExists() || !(b = RungEditSupport.reserveRungs(task.getProgram().getRungs())))
        {
            if (b)
                RungEditSupport.releaseRungs(task.getProgram().getRungs());
            throw new CannotRedoException();
        }

        Vector tasks = getTasks();
        tasks.ensureCapacity(tasks.size() + 1);

        // An empty list always takes the task at position 0; an index past the end appends, so
        // with 3 tasks and index 5 the task lands at position 3.
        int idx = 0;
        if (tasks.size() > 0)
            idx = index;

        try
        {
            if (idx >= tasks.size())
                tasks.add(task);
            else
                tasks.add(idx, task); 
            ProjectManager.setCurrentTask(task);
            RungEditSupport.registerRungs(task.getProgram().getRungs());
            EventBus.post(new ProjectEvents.ItemEvent2(this.task,ProjectEvents.ItemEvent2.ItemAction.ADDED));
            super.redo();
        }
        catch (Exception ex)
        {
            // A failure after the reservation releases the rungs again before the redo is refused.
            RungEditSupport.releaseRungs(task.getProgram().getRungs());
            LegacyLogger.log(ex);
            throw new CannotRedoException();
        }
    }

    public String getPresentationName()
    {
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
            "NEW_TASK",
            task.getTaskName());
    }
    
    public String getRedoPresentationName()
    {
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
            "NEW_TASK",
            task.getTaskName());
    }
    /**
     * The undo label names a delete because undoing this edit removes the task.
     */
    public String getUndoPresentationName()
    {
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
            "DELETE_TASK",
            task.getTaskName());
    }
}
