/*
 * The print dialog of File > Print: the open project's tasks in task order, with their rungs,
 * rung comments and tags, previewed, saved as PDF or printed.
 */
package unnamed;

import javax.swing.JFrame;

import com.renlalio.common.model.project.AdcProject;

@SuppressWarnings("serial")
public class PrintProjectDialog extends CommentsAndTagsDialog {
    public PrintProjectDialog(JFrame mainFrame) {
        this(mainFrame, ProjectManager.getProject());
    }

    private PrintProjectDialog(JFrame mainFrame, AdcProject project) {
        super(mainFrame, "Print Project", project.getFileName(), project.getAllTasksOrdered());
    }
}
