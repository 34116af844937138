/*
 * Shared File menu action that exports the open project: a copy of it, with its data view, is
 * written to the file the user names (SaveProjectAsAction.saveCopyTo), while the open project
 * keeps its own file.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

import com.renlalio.common.model.project.AdcProject;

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
        // As the other project actions: off until a project opens, and again once it closes.
        setEnabled(false);
        ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcProject project = ProjectManager.getProject();
        JFileChooser chooser = new JFileChooser(GridSettings.getLastProjectDir());
        chooser.setFileFilter(new ProjectFileFilter());
        if (project == null || chooser.showSaveDialog(SwingUiHelper.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String path = chooser.getSelectedFile().getPath().replaceAll("(?i)" + ProjectFileFilter.EXTENSION + "$", "");
        int status = SaveProjectAsAction.getInstance().saveCopyTo(path);
        path += ProjectFileFilter.EXTENSION;
        if (status == 0) {
            Dialogs.showMessage("The project was exported to " + path, (String) getValue(NAME));
        } else {
            Dialogs.showError("The project could not be exported to " + path, (String) getValue(NAME));
        }
    }
}
