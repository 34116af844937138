/*
 * Dockable frame of the main window listed first in the Tools menu; it is repainted when the
 * project changes whether structures are allowed.
 */
package unnamed;

@SuppressWarnings("serial")
public class MainWindow2 extends ToolFrame {

    private static MainWindow2 instance = null;

    public static synchronized MainWindow2 getInstance() {
        if (instance == null) {
            instance = new MainWindow2();
        }
        return instance;
    }

    private MainWindow2() {
        super("Main View", "Main View", "Main");
    }

    /** The action that brings the frame up. */
    public static ActionBase getAction() {
        return ActionBase.create("Main View", e -> getInstance().showFrame());
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
