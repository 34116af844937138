/*
 * Builds the compound edits that bring the tasks of a project into line after a change: their
 * order, their sequence numbers, their check before a transfer and their compile state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.renlalio.common.model.project.AdcTask;

public final class TaskEdits {

    private TaskEdits() {
    }

    /** The edit that puts tasks in their scan order. */
    public static NamedCompoundEdit createTaskOrderEdit(List<AdcTask> tasks) {
        // The list itself is reordered: scan option groups in the order 0, 2, 1, 4, 3 (as the task
        // tree shows them), by sequence number within a group; undo puts back the order before.
        NamedCompoundEdit edit = new NamedCompoundEdit(
                ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_TASK"));
        List<AdcTask> before = new ArrayList<>(tasks);
        List<AdcTask> after = new ArrayList<>(tasks);
        after.sort(Comparator.comparingInt(TaskEdits::scanGroup).thenComparingInt(AdcTask::getTaskSeqNum));
        if (!after.equals(before)) {
            edit.addEdit(new AsyncUndoableEdit() {
                @Override
                public void redo() {
                    super.redo();
                    reorder(tasks, after);
                }

                @Override
                public void undo() {
                    super.undo();
                    reorder(tasks, before);
                }
            });
        }
        return edit;
    }

    private static void reorder(List<AdcTask> tasks, List<AdcTask> order) {
        tasks.clear();
        tasks.addAll(order);
    }

    private static int scanGroup(AdcTask task) {
        int group = "02143".indexOf(Character.forDigit(task.getScanOption(), 10));
        return group < 0 ? 5 : group;
    }

    /** The edit that numbers tasks in sequence. */
    public static NamedCompoundEdit createSequenceEdit(List<AdcTask> tasks) {
        // Within each scan option the tasks are numbered 0, 1, 2... in their present order (by
        // sequence number, ties in list order); only the tasks whose number changes get an edit.
        NamedCompoundEdit edit = new NamedCompoundEdit(
                ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_TASK"));
        Map<Integer, List<AdcTask>> byScanOption = new TreeMap<>();
        for (AdcTask task : tasks) {
            byScanOption.computeIfAbsent(task.getScanOption(), option -> new ArrayList<>()).add(task);
        }
        for (List<AdcTask> group : byScanOption.values()) {
            group.sort(Comparator.comparingInt(AdcTask::getTaskSeqNum));
            for (int seq = 0; seq < group.size(); seq++) {
                if (group.get(seq).getTaskSeqNum() != seq) {
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("TaskSeqNum", seq);
                    edit.addEdit(new TaskPropertyEdit(group.get(seq), values));
                }
            }
        }
        return edit;
    }

    /** The edit that checks the program tasks before a transfer. */
    public static NamedCompoundEdit createTaskEdit(List<AdcTask> tasks) {
        // A task whose number was never allocated, or is taken by a task before it in the list,
        // gets the next free number; undo gives it back its old one.
        NamedCompoundEdit edit = new NamedCompoundEdit(
                ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_TASK"));
        Set<Integer> numbers = new HashSet<>();
        for (AdcTask task : tasks) {
            if (task.isTaskNumberValid(numbers)) {
                numbers.add(task.getTaskNumber());
                continue;
            }
            int old = task.getTaskNumber();
            edit.addEdit(new AsyncUndoableEdit() {
                @Override
                public void redo() {
                    super.redo();
                    task.clearTaskNumber();
                    task.allocateNewTaskNumber();
                }
                @Override
                public void undo() {
                    super.undo();
                    task.setTaskNumber(old);
                }
            });
        }
        return edit;
    }

    /** The edit that records the compile state of tasks. */
    public static NamedCompoundEdit createCompileEdit(List<AdcTask> tasks) {
        // Each task edited since the last compile is marked compiled; undo marks it edited again.
        // The project stays as saved as it was: a compile changes none of its content.
        NamedCompoundEdit edit = new NamedCompoundEdit(
                ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_TASK"));
        for (AdcTask task : tasks) {
            if (task.isDirty()) {
                edit.addEdit(new AsyncUndoableEdit() {
                    @Override
                    public void redo() {
                        super.redo();
                        task.setDirty(false);
                    }
                    @Override
                    public void undo() {
                        super.undo();
                        task.setDirty(true);
                    }
                });
            }
        }
        return edit;
    }
}
