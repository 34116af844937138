/*
 * Schedules tasks during a compile.
 */
package unnamed;


public class TaskSchedule {
    public TaskSchedule(ProjectCompiler projectCompiler) {
        throw new UnsupportedOperationException("gap");
    }

    public void addLoopInstruction(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isInLoop() {
        throw new UnsupportedOperationException("gap");
    }
}
