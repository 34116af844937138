/*
 * Schedules tasks during a compile: the loop instructions (FOR) whose bodies are being compiled,
 * innermost last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TaskSchedule {

    private final ProjectCompiler compiler;
    private final List<Object> loopInstructions = new ArrayList<Object>();

    public TaskSchedule(ProjectCompiler projectCompiler) {
        this.compiler = projectCompiler;
    }

    /** A FOR opens a loop. */
    public void addLoopInstruction(Object value) {
        loopInstructions.add(value);
    }

    /** A NEXT closes the innermost loop. */
    public void closeLoop() {
        if (!loopInstructions.isEmpty()) {
            loopInstructions.remove(loopInstructions.size() - 1);
        }
    }

    /** Whether a loop body is being compiled. */
    public boolean isInLoop() {
        return !loopInstructions.isEmpty();
    }
}
