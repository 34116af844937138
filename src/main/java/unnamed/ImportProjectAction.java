/*
 * Shared File menu action that imports a project.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ImportProjectAction extends ActionBase {

    private static ImportProjectAction instance = null;

    public static synchronized ImportProjectAction getInstance() {
        if (instance == null) {
            instance = new ImportProjectAction();
        }
        return instance;
    }

    private ImportProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "IMPORT_PROJECT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
