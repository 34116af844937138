/*
 * Dockable frame of the main window that shows the open project as a tree.
 */
package unnamed;

@SuppressWarnings("serial")
public class ProjectExplorerFrame extends ToolFrame {

    private static ProjectExplorerFrame instance = null;

    public static synchronized ProjectExplorerFrame getInstance() {
        if (instance == null) {
            instance = new ProjectExplorerFrame();
        }
        return instance;
    }

    private ProjectExplorerFrame() {
        super("Project Explorer", "Project Explorer", "Project");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
