/*
 * Builds the compound edits that bring the tasks of a project into line after a change: their
 * order, their sequence numbers, their check before a transfer and their compile state.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.project.AdcTask;

public final class TaskEdits {

    private TaskEdits() {
    }

    /** The edit that puts tasks in their scan order. */
    public static NamedCompoundEdit createTaskOrderEdit(List<AdcTask> tasks) {
        throw new UnsupportedOperationException("gap");
    }

    /** The edit that numbers tasks in sequence. */
    public static NamedCompoundEdit createSequenceEdit(List<AdcTask> tasks) {
        throw new UnsupportedOperationException("gap");
    }

    /** The edit that checks the program tasks before a transfer. */
    public static NamedCompoundEdit createTaskEdit(List<AdcTask> tasks) {
        throw new UnsupportedOperationException("gap");
    }

    /** The edit that records the compile state of tasks. */
    public static NamedCompoundEdit createCompileEdit(List<AdcTask> tasks) {
        throw new UnsupportedOperationException("gap");
    }
}
