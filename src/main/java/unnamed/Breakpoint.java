/*
 * Location of a ladder breakpoint: the task name, rung number and sub rung number. Breakpoints
 * are equal when all three are.
 */
package unnamed;

import java.util.Objects;

public class Breakpoint {

    private final String taskName;
    private final int rungNumber;
    private final int subRungNumber;

    public Breakpoint(String taskName, int rungNumber, int subRungNumber) {
        this.taskName = taskName;
        this.rungNumber = rungNumber;
        this.subRungNumber = subRungNumber;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getRungNumber() {
        return rungNumber;
    }

    public int getSubRungNumber() {
        return subRungNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Breakpoint)) {
            return false;
        }
        Breakpoint b = (Breakpoint) other;
        return Objects.equals(taskName, b.taskName) && rungNumber == b.rungNumber && subRungNumber == b.subRungNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskName, rungNumber, subRungNumber);
    }

    @Override
    public String toString() {
        return taskName + " " + (rungNumber + 1) + (subRungNumber != 0 ? "." + subRungNumber : "");
    }
}
