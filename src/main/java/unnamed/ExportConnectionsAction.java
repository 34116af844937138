/*
 * Shared action that exports the CPU connections of the project to a file.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ExportConnectionsAction extends ActionBase {

    private static ExportConnectionsAction instance = null;

    public static synchronized ExportConnectionsAction getInstance() {
        if (instance == null) {
            instance = new ExportConnectionsAction();
        }
        return instance;
    }

    private ExportConnectionsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "EXPORT_CONNECTIONS_MI"));
    }

    /** Asks for a file and writes the connections of panel to it. */
    public void exportConnections(CpuConnectionsPanel panel) {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
