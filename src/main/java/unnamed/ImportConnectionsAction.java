/*
 * Shared action that imports the CPU connections of the project from a file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Vector;

@SuppressWarnings("serial")
public class ImportConnectionsAction extends ActionBase {

    private static ImportConnectionsAction instance = null;

    public static synchronized ImportConnectionsAction getInstance() {
        if (instance == null) {
            instance = new ImportConnectionsAction();
        }
        return instance;
    }

    private ImportConnectionsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "IMPORT_CONNECTIONS_MI"));
    }

    /** Asks for a file and reads connections from it into panel; the connections read, or null when none. */
    public Vector importConnections(CpuConnectionsPanel panel) {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
