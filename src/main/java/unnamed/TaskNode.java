/*
 * Wraps one AdcTask as a leaf in the task tree and supplies its behaviour there: an HTML label,
 * in-place renaming through an undoable name setter, and a context menu. The Delete key routes to
 * DeleteTaskAction, while collapsePath posts an undoable TaskDeleteEdit. The menu can also copy
 * the task into any library group through the tree's transfer handler.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import unnamed.TransferFlavor.FlavorKind;

import java.awt.event.ActionEvent;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
class TaskNode extends ProjectTreeNode {

	
	TaskNode(AdcTask task) {
		super(task);
	}
	@Override public boolean isEditable() {
		return true;
	}
	@Override public boolean isLeaf() {
		return true;
	}
	@Override public void performAction(ActionEvent ev) {
		DeleteTaskAction.getInstance().actionPerformed(ev);
	}
	@Override public boolean isSelectable() {
		return true;
	}
	@Override public JPopupMenu createPopupMenu(JTree tree) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(NewTaskAction.getInstance());
		popup.add(EditTaskAction.getInstance());
		popup.add(new RenameAction(tree, "Task", true));
		popup.add(DeleteAction.getInstance());
		popup.add(PrintTaskAction.getInstance());
		popup.addSeparator();
		popup.add(NewWindowTaskAction.getInstance());
		popup.addSeparator();
		popup.add(CutAction.getInstance());
		popup.add(CopyAction.getInstance());
		popup.add(PasteAction.getInstance());
		popup.addSeparator();
		JMenu libraryTask = new JMenu("Make Library Task in");
		// Relies on the layout built by createTreeModel: the root's first child is the Tasks node,
		// and the sibling after it is the library node, whose children are the groups.
		ProjectTreeNode libNode = (ProjectTreeNode)((ProjectTreeNode)((ProjectTreeNode)tree.getModel()
				.getRoot()).getFirstChild()).getNextSibling();
		// One item is built for each library group each time the popup is made, so the list always
		// matches the current groups.
		IntStream.range(0, libNode.getChildCount()).mapToObj(i -> 
			(ProjectTreeNode)libNode.getChildAt(i)).collect(Collectors.toList()).forEach(groupNode -> 
			libraryTask.add(new ActionBase(groupNode.toString()) {
				@Override public void performAction(ActionEvent ev) {
					((TreeTransferHandler)tree.getTransferHandler())
							.transferBetweenNodes(tree, TaskNode.this, groupNode);
					groupNode.onDoubleClick();
				}
			}));
		popup.add(libraryTask);
		popup.addSeparator();
		popup.add(new ActionCheckBoxMenuItem(DisplayOptions.getInstance()));
		popup.add(TaskPropertiesAction.getInstance());
		return popup;
	}
	@Override public String getDescription() {
		AdcTask task = (AdcTask)getUserObject();
		// Prefixes the task number only while the display option is on. A task numbered 7 and
		// named Mix shows as 7: Mix, with the name in bold.
		return "<html>" + (DisplayOptions.getInstance().isSelected().booleanValue() 
				? task.getTaskNumber() + ": " : "") + "<b>" + task.getTaskName() + "</b></html>";
	}
	@Override public void applyProperties(JTree tree, NodeProperties props) {
		((AdcTask)getUserObject()).setTaskNameUndoable(props.getName());
	}
	@Override public void refresh() {
		EditTaskAction.getInstance().refreshEditor();
	}
	@Override public NodeProperties getProperties() {
		AdcTask task = (AdcTask)getUserObject();
		return new NodeProperties(task.getTaskName(), task.getComment());
	}
	@Override public boolean isNameAvailable(NodeProperties p, ProjectTreeNode n) {
		String name = p.getName();
		// Rejects a name that equals this task's own name, ignoring case, when it comes from a
		// different node, and tells the user in a dialog. A node renamed to its own name passes.
		if (n != this && name.equalsIgnoreCase(getProperties().getName())) {
			JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(),
					"Please enter a valid and unique task name.", "Invalid Task Name", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	@Override public ProjectTreeNode getParentGroup() {
		// Skips the immediate parent; for a task under a scan-option node, this is the Tasks node.
		return (ProjectTreeNode)parent.getParent();
	}
	@Override public int getDefaultDropAction() {
		return 3;
	}
	@Override public FlavorKind getTransferHandler() {
		return FlavorKind.TASK;
	}

	@Override public void collapsePath(JTree tree, TreePath path) {
		// Looks the task up again by name in the open project, then posts an undoable delete
		// carrying its index in the task list and its task type.
		AdcProject project = ProjectManager.getProject();
		AdcTask delTask = project.findTask(((AdcTask)getUserObject()).getTaskName());
		UndoHistory.performAndPost(new TaskDeleteEdit(delTask, project.getTasks()
				.indexOf(delTask), delTask.getTaskType()));
	}
	@Override public String toString() {
		return ((AdcTask)getUserObject()).getTaskName();
	}
}
