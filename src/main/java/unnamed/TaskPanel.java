/*
 * Panel of the tasks of the project, reached from the Tools menu.
 */
package unnamed;

public final class TaskPanel {

    private TaskPanel() {
    }

    /** The action that shows it. */
    public static ActionBase getAction() {
        throw new UnsupportedOperationException("gap");
    }
}
