/*
 * Tree node for one task scan group, with the scan option number as its user object and its label
 * taken from SCAN_OPTION_LABELS. Tasks dropped or pasted onto it go through canDrop, which runs
 * insertTask under a progress dialog. insertTask either moves a task already in this tree to a
 * position in this group or imports a copy under a name not yet in use, posting each change to
 * UndoHistory as an undoable edit followed by an edit that reorders the project's tasks.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ScanOptionNode extends ProjectTreeNode
{
    /**
     * Maps each scan option number to its label; toString returns null for a number not listed.
     * insertTask treats option 3, the disabled group, specially.
     */
    static Map<Integer, String> SCAN_OPTION_LABELS = Stream.of(new Object[][]
    {
        { Integer.valueOf(3), "Disable Task" },
        { Integer.valueOf(0), "Run Every Scan" },
        { Integer.valueOf(1), "Run Every Second" },
        { Integer.valueOf(4), "Run When Called" },
        { Integer.valueOf(2), "Run First Scan Only" }
    }).collect(Collectors.toMap(option -> (Integer)option[0], option -> (String)option[1]));

    ScanOptionNode(int scanOption)
    {
        super(scanOption);
    }

    @Override // ProjectTreeNode
    public JPopupMenu createPopupMenu(JTree tree)
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(NewTaskAction.getInstance());
        menu.addSeparator();
        menu.add(PasteAction.getInstance());
        menu.addSeparator();
        menu.add(new ActionCheckBoxMenuItem(DisplayOptions.getInstance()));

        return menu;
    }

    @Override // ProjectTreeNode
    public boolean canImport(Transferable transferable, TreePath path, int index)
    {
        return TransferFlavor.FlavorKind.TASK.isSupported(transferable);
    }

    @Override // ProjectTreeNode
    public boolean canDrop(JTree tree, Object data, TreePath path, int index, TreePath dragPath, boolean copy)
    {
        UndoHistory.setGroupDialog(true, "add task");

        // A lambda can't assign a local variable, so a one-element array carries its result out.
        boolean[] inserted = {false};
        ProgressDialog.run(SwingUiHelper.activeWindow(), "Adding task...", true, () ->
        {
            AdcTask task = (AdcTask)data;
            inserted[0] = task != null && insertTask(tree, task, (ProjectTreeNode)path.getLastPathComponent(), index, dragPath, copy);
        });
        return inserted[0];
    }

    boolean insertTask(JTree tree, AdcTask task, ProjectTreeNode toParent, int index, TreePath dragPath, boolean copy)
    {
        AdcProject project = ProjectManager.getProject();
        AdcTag.resetRetentiveStatus();

        // A negative index means no position was given: a drop on this node appends at its end, a
        // drop on a child goes right after that child, so the second child (index 1) gives 2.
        if (index < 0)
        {
            index = toParent == this ? getChildCount() : getIndex(toParent) + 1;
        }

        // copy is the caller's isMove() (TreeTransferHandler): a task moved within the project is
        // moved, anything else is imported as a copy.
        if (copy && ((ProjectTreeNode)parent).containsPath(dragPath))
        {
            // the dragged task is already in the project; index can go from 0 to size (inclusive)
            AdcTask movedTask = (AdcTask)((ProjectTreeNode)dragPath.getLastPathComponent()).getUserObject();
            Integer scanOption = (Integer)getUserObject();

            Vector tasksOrdered = project.getTasksOrdered(scanOption);
            AdcTask prevTask = index > 0 ? (AdcTask)tasksOrdered.get(index - 1) : null;
            AdcTask nextTask = index < tasksOrdered.size() ? (AdcTask)tasksOrdered.get(index) : null;

            // Dropping a task right before or right after itself changes nothing: with tasks A, B,
            // C and B dragged, both index 1 and index 2 return false.
            if (movedTask == prevTask || movedTask == nextTask)
            {
                return false;
            }

            // moving a task out of the disabled group (scan option 3)
            if (movedTask.getScanOption() == 3)
            {
                if (scanOption.intValue() != 3)
                {
                    // The rename edit is posted only if performEdit succeeds; a move between two
                    // enabled groups touches no tags.
                    AsyncUndoableEdit renameEdit = new ConstTagRenameEdit(movedTask, scanOption);
                    if (renameEdit.performEdit())
                    {
                        UndoHistory.postEdit(renameEdit);
                    }
                }
            }

            movedTask.setScanOptionAndSeqUndoable(scanOption, index);

            NamedCompoundEdit orderEdit = TaskEdits.createTaskOrderEdit(project.getTasks());
            if (orderEdit.performEdit())
            {
                UndoHistory.postEdit(orderEdit);
            }
            // A move reports success without the retentive size check that ends an import.
            return true;
        }
        else
        {
            // The dropped task itself is never inserted: a copy is made, its task number cleared
            // and its rungs prepared for this project.
            task.checkForImport(project);

            AdcTask newTask = new AdcTask(task);
            newTask.clearTaskNumber();
            RungEditSupport.prepareRungs(newTask.getProgram().getRungs(), project);

            String taskName = newTask.getTaskName();
            String candidate = taskName;

            // Adds _1, _2 and so on until the name is free: with Main and Main_1 taken, the copy
            // becomes Main_2.
            int suffix = 1;
            while (project.findTask(candidate) != null)
            {
                candidate = taskName + "_" + (suffix++);
            }

            newTask.setTaskName(candidate);
            newTask.setScanOption((Integer)getUserObject());
            newTask.setRelativeTaskSeqNum(index);

            NewTaskEdit newTaskEdit = new NewTaskEdit(newTask, ProjectManager.getNewTaskIndex(), newTask.getTaskType());
            if (newTaskEdit.performEdit())
            {
                UndoHistory.postEdit(newTaskEdit);
            }

            NamedCompoundEdit orderEdit = TaskEdits.createTaskOrderEdit(project.getTasks());
            if (orderEdit.performEdit())
            {
                UndoHistory.postEdit(orderEdit);
            }
        }
        return AdcTag.verifyRetentiveSize();
    }

    @Override // ProjectTreeNode
    public String toString()
    {
        return SCAN_OPTION_LABELS.get(getUserObject());
    }

    // Clears the names of the constant tags used by a task's instructions; undo restores them.
    private class ConstTagRenameEdit extends ProjectEdit
    {
        /**
         * Parallel lists: oldNames.get(i) is the name constTags.get(i) had when the edit was
         * built, and a tag used by several operands appears once per use.
         */
        private List<AdcConstTag> constTags = new ArrayList<>();
        private List<String> oldNames = new ArrayList<>();

        /**
         * Only collects the tags and their current names; null elements, instructions and operands
         * are skipped, and the scanOption argument is not read.
         */
        public ConstTagRenameEdit(AdcTask task, int scanOption)
        {
            Iterator iterator = task.getProgram().getRungs().iterator();
            while (iterator.hasNext())
            {
                for (RllElement element : ((RllRung)iterator.next()).getElements())
                {
                    if (element != null)
                    {
                        AdcInstruction instruction = element.getInstruction();
                        if (instruction != null)
                        {
                            for (AdcDataOperand operand : instruction.getDataOperands())
                            {
                                AdcAbstractTag tag;
                                if (operand != null && (tag = operand.getTag()) instanceof AdcConstTag)
                                {
                                    constTags.add((AdcConstTag)tag);
                                    oldNames.add(tag.getTagName());
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void undo()
        {
            // A tag listed several times gets the same old name each time, so the order of
            // restoring doesn't matter.
            int size = constTags.size();
            for (int i = 0; i < size; i++)
            {
                constTags.get(i).setTagName(oldNames.get(i));
            }
        }

        @Override
        public void redo()
        {
            for (AdcConstTag tag : constTags)
            {
                tag.setTagName(null);
            }
        }
    }
}
