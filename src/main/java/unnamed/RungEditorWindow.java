/*
 * Window of the rung editor, reached from the program toolbar.
 */
package unnamed;

public final class RungEditorWindow {

    private RungEditorWindow() {
    }

    /** The action that shows it. */
    public static ActionBase getAction() {
        throw new UnsupportedOperationException("gap");
    }
}
