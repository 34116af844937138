/*
 * Closes the open project. Before closing it asks whether to save the project (Yes saves it, No
 * closes without saving, Cancel keeps it open). Subclasses replace closeProject to do something
 * else once the user has agreed, such as opening another project.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import com.renlalio.common.model.project.AdcProject;

@SuppressWarnings("serial")
public class CloseProjectAction extends ActionBase {

    private static CloseProjectAction instance;

    public static synchronized CloseProjectAction getInstance() {
        if (instance == null) {
            instance = new CloseProjectAction(ResourceLoader.getString("apps/uilabels/AdcActions", "CLOSE_PROJ_MENU"), null);
        }
        return instance;
    }

    public CloseProjectAction(String name) {
        super(name);
    }

    public CloseProjectAction(String name, Icon icon) {
        super(name, icon);
    }

    @Override
    public void performAction(ActionEvent e) {
        confirmAndClose(e);
    }

    /**
     * Asks whether to save the open project when it was changed, then closes it unless the user
     * cancels or the save did not go through.
     */
    public void confirmAndClose(ActionEvent e) {
        AdcProject project = ProjectManager.getProject();
        if (AppContext.isDirty(project)) {
            int answer = Dialogs.showOptions(SwingUiHelper.getMainFrame(),
                    "Do you want to save the project before closing it?", "Close Project",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            if (answer == JOptionPane.YES_OPTION) {
                SaveProjectAction.getInstance().save(e, false);
                if (AppContext.isDirty(project)) {
                    return;
                }
            }
        }
        closeProject(project, e);
    }

    /** Closes the project; null when no project is open. */
    protected void closeProject(AdcProject project, ActionEvent e) {
        if (project != null) {
            ProjectManager.closeProject(project);
        }
    }
}
