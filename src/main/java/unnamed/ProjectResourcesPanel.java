/*
 * Resources of the open project, listed from the Tools menu in debug mode.
 */
package unnamed;

public final class ProjectResourcesPanel {

    private ProjectResourcesPanel() {
    }

    /** The action that shows it. */
    public static ActionBase getAction() {
        return ActionBase.create("Project Resources", e -> Dialogs.showMessage(SwingUiHelper.getMainFrame(),
                MainViewFrame.describe(ProjectManager.getProject()), "Project Resources"));
    }
}
