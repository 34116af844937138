/*
 * Task manager toggle that shows each task's number before its name in the task tree. Its checked
 * state is the action's "selected" value; listeners hear of each change.
 */
package unnamed;

@SuppressWarnings("serial")
public class DisplayOptions extends ToggleOption {

    private static DisplayOptions instance = null;

    public static synchronized DisplayOptions getInstance() {
        if (instance == null) {
            instance = new DisplayOptions();
        }
        return instance;
    }

    private DisplayOptions() {
        super("TASK_SHOW_NUMBERS_MI");
    }
}
