/*
 * Runs the HMI runtime's scheduled tasks; the service calls tick on each pass of its loop.
 */
package unnamed;

public final class TaskScheduler {

    private TaskScheduler() {
    }

    /** Runs the tasks that are due. */
    public static void tick() {
        // No task is ever scheduled in this program, so none is due.
    }
}
