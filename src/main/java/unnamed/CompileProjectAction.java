/*
 * Shared menu and toolbar action that compiles the open project.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class CompileProjectAction extends ActionBase {

    private static CompileProjectAction instance = null;

    public static synchronized CompileProjectAction getInstance() {
        if (instance == null) {
            instance = new CompileProjectAction();
        }
        return instance;
    }

    private CompileProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COMPILE_PROJECT_MI"), ResourceLoader.getIcon("apps/images/compile_project.png"));
        // As the other project actions: off until a project opens, and again once it closes.
        setEnabled(false);
        ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
    }

    /**
     * Compiles the open project and shows the result: the problems in the Problem Report frame,
     * or a message that the project compiled.
     */
    @Override
    public void performAction(ActionEvent e) {
        AdcProject project = ProjectManager.getProject();
        if (project == null) {
            return;
        }
        // The compiler's edits to the project (force entries, constant numbers) undo as one step.
        UndoHistory.beginNamedGroup("Compile Project");
        CompileContext result = new ProjectCompileRunner().compileProject(project, 0, true);
        UndoHistory.endGroup();
        // As after Save's and Transfer's compile, the project keeps no configuration version from
        // it, so a module added later is checked against the version it needs.
        project.clearConfigurationVersion();
        if (result != null) {
            ProjectCompileRunner.reportCompileResult(e == null ? null : e.getSource(), result, true, false, false);
        }
    }
}
