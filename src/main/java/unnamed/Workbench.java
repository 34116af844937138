/*
 * The ladder workbench of the main window: its selection model tells which ladder task panels
 * are open, so that monitoring can be started and stopped in all of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Workbench {

    private static final Workbench instance = new Workbench();

    private final SelectionModel selectionModel = new SelectionModel();

    private Workbench() {
    }

    public static Workbench getInstance() {
        return instance;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** The ladder task panels open on the workbench. */
    public static class SelectionModel {
        public List<LadderTaskPanel> getSelections() {
            MainWindow window = MainWindow.getInstance();
            return window == null ? new ArrayList<>() : window.getWorkspacePane().getOpenEditors();
        }
    }
}
