/*
 * Application lifecycle: keeps the command line the program started with and the tasks to run
 * when it exits, and ends the program when asked to or when its last frame closes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Launcher {

    private static LaunchArgs launchArgs;
    private static final List<Runnable> exitTasks = new ArrayList<>();

    private Launcher() {
    }

    /** Keeps the parsed command line. */
    public static synchronized void init(LaunchArgs args) {
        launchArgs = args;
    }

    /** Adds a task that exit runs, in the order added. */
    public static synchronized void addExitTask(Runnable task) {
        exitTasks.add(task);
    }

    /** Runs the exit tasks, each one even when an earlier one failed, then ends the program. */
    public static void exit() {
        List<Runnable> tasks;
        synchronized (Launcher.class) {
            tasks = new ArrayList<>(exitTasks);
            exitTasks.clear();
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        System.exit(0);
    }

    /** Called when the last open frame has closed: the program ends. */
    public static void onLastFrameClosed() {
        exit();
    }
}
