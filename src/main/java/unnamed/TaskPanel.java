/*
 * Panel of the tasks of the project, reached from the Tools menu.
 */
package unnamed;

public final class TaskPanel {

    private TaskPanel() {
    }

    /** The action that shows it (ShowTaskPanelAction). */
    public static ActionBase getAction() {
        return ShowTaskPanelAction.getInstance();
    }
}
