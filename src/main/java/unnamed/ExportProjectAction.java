/*
 * Shared File menu action that exports the open project.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ExportProjectAction extends ActionBase {

    private static ExportProjectAction instance = null;

    public static synchronized ExportProjectAction getInstance() {
        if (instance == null) {
            instance = new ExportProjectAction();
        }
        return instance;
    }

    private ExportProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "EXPORT_PROJECT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
