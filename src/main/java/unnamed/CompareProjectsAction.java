/*
 * Tool menu action that compares the open project with a project file the user picks: the file is
 * opened as a project is opened, beside the open project, which stays open, and the two are shown
 * side by side in a project comparison window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.ProjectAnalogy;

@SuppressWarnings("serial")
public class CompareProjectsAction extends ActionBase {

    private static CompareProjectsAction instance = null;

    public static synchronized CompareProjectsAction getInstance() {
        if (instance == null) {
            instance = new CompareProjectsAction();
        }
        return instance;
    }

    private CompareProjectsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COMPARE_PROJECTS_MI"));
        // As the other project actions: off until a project opens, and again once it closes.
        setEnabled(false);
        ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcProject project = ProjectManager.getProject();
        AppFileChooser chooser = new AppFileChooser(GridSettings.getLastProjectDir(),
                ResourceLoader.getIcon("apps/images/open.png"), true);
        chooser.setFileFilter(new ProjectFileFilter());
        if (project == null || chooser.showOpenDialog(SwingUiHelper.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // A file that is no project gets the opener's own message, and nothing is compared.
        AdcProject other = new ProjectArchiveManager().openProject(chooser.getSelectedFile().getPath(), true, false);
        if (other == null) {
            return;
        }
        ProjectAnalogy analogy = new ProjectAnalogy();
        analogy.initProjects(project, other);
        AnalogyOptions options = new AnalogyOptions();
        analogy.setAnalogyOptions(options);
        AnalogyComparePanel panel = new AnalogyComparePanel(options);
        JDialog window = new JDialog(SwingUiHelper.getMainFrame(),
                getValue(NAME) + " - " + project.getFileName() + " : " + other.getFileName());
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.setContentPane(panel);
        window.setSize(1200, 800);
        window.setLocationRelativeTo(SwingUiHelper.getMainFrame());
        window.setVisible(true);
        panel.loadProject(analogy);
    }
}
