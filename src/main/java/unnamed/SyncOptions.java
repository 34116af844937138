/*
 * Task manager toggle that makes the task tree follow the task being edited, selecting it as the
 * editor moves. Its checked state is the action's "selected" value; listeners hear of each
 * change.
 */
package unnamed;

@SuppressWarnings("serial")
public class SyncOptions extends ToggleOption {

    private static SyncOptions instance = null;

    public static synchronized SyncOptions getInstance() {
        if (instance == null) {
            instance = new SyncOptions();
        }
        return instance;
    }

    private SyncOptions() {
        super("TASK_FOLLOW_SELECTION_MI");
    }
}
