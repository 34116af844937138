/*
 * Shared File menu action that imports a project: the project file the user picks is opened in
 * place of the current project, as a recent project is.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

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
        JFileChooser chooser = new JFileChooser(GridSettings.getLastProjectDir());
        chooser.setFileFilter(new ProjectFileFilter());
        if (chooser.showOpenDialog(SwingUiHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            new ProjectFileAction(chooser.getSelectedFile().getPath()).performAction(e);
        }
    }
}
