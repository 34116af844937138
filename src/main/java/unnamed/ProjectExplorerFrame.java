/*
 * Dockable frame of the main window that shows the open project as a tree.
 */
package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcTag;

@SuppressWarnings("serial")
public class ProjectExplorerFrame extends ToolFrame implements ViewListener {

    private final JTree tree = new JTree(new DefaultMutableTreeNode("No project"));

    private static ProjectExplorerFrame instance = null;

    public static synchronized ProjectExplorerFrame getInstance() {
        if (instance == null) {
            instance = new ProjectExplorerFrame();
        }
        return instance;
    }

    private ProjectExplorerFrame() {
        super("Project Explorer", "Project Explorer", "Project");
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.addListener(ProjectEvents.ItemEvent2.class, this);
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        showContent();
    }

    @Override
    protected void init() {
        getContentPane().add(new JScrollPane(tree));
    }

    /** The open project as a tree: its tasks in task order and its tags. */
    @Override
    protected void showContent() {
        AdcProject project = ProjectManager.getProject();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(project == null ? "No project" : project.getFileName());
        if (project != null) {
            DefaultMutableTreeNode tasks = new DefaultMutableTreeNode("Tasks");
            for (AdcTask task : project.getAllTasksOrdered()) {
                tasks.add(new DefaultMutableTreeNode(task.getTaskName()));
            }
            DefaultMutableTreeNode tags = new DefaultMutableTreeNode("Tags");
            if (project.getTags() != null) {
                for (AdcTag tag : project.getTags()) {
                    tags.add(new DefaultMutableTreeNode(tag.getTagName()));
                }
            }
            root.add(tasks);
            root.add(tags);
        }
        tree.setModel(new DefaultTreeModel(root));
        tree.expandRow(1);
    }
}
