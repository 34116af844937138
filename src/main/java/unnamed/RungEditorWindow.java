/*
 * Window of the rung editor, reached from the program toolbar.
 */
package unnamed;

public final class RungEditorWindow {

    private RungEditorWindow() {
    }

    /** The action that shows it: opens the chosen task in the rung editor. */
    public static ActionBase getAction() {
        return EditTaskAction.getInstance();
    }
}
