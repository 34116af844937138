/*
 * Represents the task library as the tree node above every task group node, keeping the library's
 * list of groups and the tree's children in the same order. Its popup menu creates, imports and
 * reloads groups, and every group enters the tree through dropChildAt, which first fills the group
 * node with one child per library task. Any change to the set or order of groups ends with
 * exportTaskLibraryStore, and new groups are also written to their own file through saveGroup.
 */
package unnamed;

import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.project.TaskLibrary.TaskGroup;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class LibraryNode extends ProjectTreeNode
{
	LibraryNode(TaskLibrary userObject)
	{
		super(userObject);
	}

	@Override
	public JPopupMenu createPopupMenu(JTree tree)
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add(ActionBase.create("Create Group", event -> {
			TaskGroup taskGroup = new TaskGroup();
			TaskGroupNode taskGroupNode = new TaskGroupNode(taskGroup);
			// The parent is set only while the editor dialog runs and is cleared before insertion,
			// because DefaultMutableTreeNode.insert would otherwise try to remove the node from a
			// parent that does not list it as a child.
			taskGroupNode.setParent(this);
			NodeProperties props = taskGroupNode
				.new TaskGroupEditor(tree, taskGroup.getName(), taskGroup.getComment(), taskGroup.getStore())
					.getProperties();
			taskGroupNode.setParent(null);
			// A null result means the dialog was cancelled, so nothing is added.
			if (props != null)
			{
				dropChildAt(tree, taskGroupNode, -1);
				taskGroupNode.applyProperties(tree, props);
				taskGroupNode.expandAll(tree);
				saveGroup(taskGroupNode);
			}
		}));

		menu.add(ActionBase.create("Import Group", event -> {
			AppFileChooser chooser = new AppFileChooser(TaskLibrary.getLastStoreFolder(),
				ResourceLoader.getIcon("apps/images/import.png"))
			{
				@Override
				public void approveSelection()
				{
					File file = getSelectedFile();
					if (file != null)
					{
						TaskGroup taskGroup = new ProjectArchiveManager().getTaskGroup(file.getPath());
						if (taskGroup != null)
						{
							TaskGroupNode taskGroupNode = new TaskGroupNode(taskGroup);
							TaskGroupNode.TaskGroupSettings props = taskGroupNode.new TaskGroupSettings(
								taskGroup.getName(), taskGroup.getComment(), taskGroup.getStore());
							// The chooser closes only when the file loads and the name check
							// passes; otherwise it stays open for another choice.
							if (isNameAvailable(props, taskGroupNode))
							{
								dropChildAt(tree, taskGroupNode, -1);
								taskGroupNode.expandAll(tree);
								saveGroup(taskGroupNode);
								TaskLibrary.setLastStoreFolder(file.getParent());
								super.approveSelection();
							}
						}
					}
				}
			};
			chooser.setFileFilter(taskGroupFilter);
			chooser.showDialog(SwingUiHelper.windowOf(tree), "Import");
		}, "shared", true));

		menu.add(ActionBase.create("Refresh All", event -> {
			TaskTreePanel.loadTaskLibrary();
			// Children are copied into a list first so removing them does not disturb the
			// enumeration, then rebuilt from the reloaded groups.
			Collections.list(children()).forEach(c -> removeChild(tree, (ProjectTreeNode)c));
			((TaskLibrary)getUserObject()).getTaskGroups()
				.forEach(tg -> dropChildAt(tree, new TaskGroupNode(tg), -1));
			expandAll(tree);
		}));
		menu.addSeparator();
		menu.add(HelpBrowser.createHelpAction("LIBRARY",
			new ImageIcon(getClass().getResource("/apps/images/common/help.png"))));
		return menu;
	}

	@Override
	public void dropChildAt(JTree tree, ProjectTreeNode newChild, int index)
	{
		TaskGroup taskGroup = (TaskGroup)newChild.getUserObject();
		taskGroup.getLibraryTasks().forEach(task -> newChild.dropChildAt(tree, new LibraryTaskNode(task), -1));
		// A negative index appends: with three children, -1 inserts at row 3.
		int row = index < 0 ? getChildCount() : index;
		insert(newChild, row);
		((DefaultTreeModel)tree.getModel()).nodesWereInserted(this, new int[]{row});
	}

	private void saveGroup(ProjectTreeNode taskGroupNode)
	{
		((TaskLibrary)getUserObject()).add((TaskGroup)taskGroupNode.getUserObject());
		taskGroupNode.onDoubleClick();
		exportTaskLibraryStore();
	}

	@Override
	public boolean canImport(Transferable transferable, TreePath destPath, int index)
	{
		int pathCount = destPath.getPathCount();
		return TransferFlavor.FlavorKind.LIBTASKGRP.isSupported(transferable)
			&& (pathCount == 2 || pathCount == 3 && index < 0);
	}

	@Override
	public boolean canDrop(JTree tree, Object userObject, TreePath destPath, int index,
		TreePath sourcePath, boolean fromTree)
	{
		TaskGroup srcTaskGroup = (TaskGroup)userObject;
		TaskLibrary library = (TaskLibrary)getUserObject();
		int srcIndex = library.getTaskGroupIndex(srcTaskGroup.getName());
		ProjectTreeNode pathNode = (ProjectTreeNode)destPath.getLastPathComponent();
		// Dropping on the library node itself appends, and dropping on a group places the moved
		// group right after it.
		int destIndex = index >= 0
			? index
			: pathNode == this ? getChildCount() : getIndex(pathNode) + 1;
		// Both these targets leave the order unchanged, for example moving the group at 1 to 1 or
		// 2; a later target shifts down by one because the source is removed first, so 4 becomes
		// 3.
		if (destIndex == srcIndex || destIndex - srcIndex == 1)
		{
			return false;
		}
		if (destIndex > srcIndex)
		{
			destIndex--;
		}
		List<TaskGroup> taskGroups = library.getTaskGroups();
		taskGroups.add(destIndex, taskGroups.remove(srcIndex));

		ProjectTreeNode node = (ProjectTreeNode)getChildAt(srcIndex);
		DefaultTreeModel treeModel = ((DefaultTreeModel)tree.getModel());
		treeModel.removeNodeFromParent((ProjectTreeNode)getChildAt(srcIndex));
		treeModel.insertNodeInto(node, this, destIndex);
		node.expandAll(tree);
		exportTaskLibraryStore();
		return true;
	}

	@Override
	public boolean isAttached()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return "Task Library";
	}
}
