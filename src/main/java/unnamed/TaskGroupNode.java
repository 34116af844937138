/*
 * Represents one library task group in the tree, with its library tasks as children, and edits it
 * through a properties dialog whose settings tie the group's file to its name with an ".adtkl"
 * extension. Every change to the group's tasks, name, comment or file ends in onDoubleClick, which
 * writes the group to its store file, while changes that affect the library's list of groups also
 * call exportTaskLibraryStore. Dragging tasks within the library moves them between or inside
 * groups, and dragging tasks from elsewhere copies them in under a name that is unique within the
 * group.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.project.TaskLibrary.LibraryTask;
import com.renlalio.common.model.project.TaskLibrary.TaskGroup;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class TaskGroupNode extends ProjectTreeNode
{
	TaskGroupNode(TaskGroup userObject)
	{
		super(userObject);
	}

	@Override
	public boolean isEditable()
	{
		return true;
	}

	@Override
	public JPopupMenu createPopupMenu(JTree tree)
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add(new RenameAction(tree, "", false));
		menu.add(DeleteAction.getInstance());
		menu.add(new AbstractAction("Refresh")
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Reloads the group from its store file and, on failure, reports the path and
				// leaves the tree untouched.
				String groupPath = ((TaskGroup)getUserObject()).getStore();
				TaskGroup taskGroup = new ProjectArchiveManager().getTaskGroup(groupPath);
				if (taskGroup == null)
				{
					String msg = "Failed to retrieve task group from '" + groupPath + "'";
					JOptionPane.showMessageDialog(SwingUiHelper.windowOf(tree), msg, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The index is read before removal so the reloaded node takes the same place,
				// inserted through the parent's dropChildAt.
				ProjectTreeNode parent = (ProjectTreeNode)getParent();
				int index = parent.getIndex(TaskGroupNode.this);
				parent.removeChild(tree, TaskGroupNode.this);
				TaskGroupNode newChild = new TaskGroupNode(taskGroup);
				parent.dropChildAt(tree, newChild, index);
				newChild.expandAll(tree);
			}
		});
		menu.addSeparator();
		menu.add(PasteAction.getInstance());
		menu.addSeparator();
		menu.add(new AbstractAction("Properties")
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				TaskGroup usrObj = (TaskGroup)getUserObject();
				TaskGroupEditor dlg = new TaskGroupEditor(tree, usrObj.getName(), usrObj.getComment(), usrObj.getStore());
				NodeProperties props = dlg.getProperties();
				if (props != null)
				{
					applyProperties(tree, props);
				}
			}
		});
		return menu;
	}

	@Override
	public void performAction(ActionEvent e)
	{
		int option = JOptionPane.showConfirmDialog(SwingUiHelper.windowOf((JComponent)e.getSource()),
			"Are you sure you want to delete the library task group '" + TaskGroupNode.this + "'?",
			"Delete Library Task Group", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option != JOptionPane.YES_OPTION)
		{
			return;
		}
		((TaskLibrary)((ProjectTreeNode)getParent()).getUserObject()).remove((TaskGroup)getUserObject());
		JTree tree = (JTree)e.getSource();
		((DefaultTreeModel)tree.getModel()).removeNodeFromParent(TaskGroupNode.this);
		exportTaskLibraryStore();
	}

	@Override
	public boolean isSelectable()
	{
		// A group can be selected only when it has at least one sibling.
		return parent.getChildCount() > 1;
	}

	@Override
	public void dropChildAt(JTree tree, ProjectTreeNode newChild, int index)
	{
		// A negative index appends at the end; otherwise the node goes at the given row.
		int row = index < 0 ? getChildCount() : index;
		insert(newChild, row);
		((DefaultTreeModel)tree.getModel()).nodesWereInserted(this, new int[]{row});
	}

	@Override
	public void applyProperties(JTree tree, NodeProperties props)
	{
		TaskGroup taskGroup = (TaskGroup)getUserObject();
		boolean changed = false;
		String value = ((TaskGroupSettings)props).getComment();
		if (!taskGroup.getComment().equals(value))
		{
			taskGroup.setComment(value);
			changed = true;
		}

		// The old path is kept so the previous file can be deleted once the group has been saved
		// under the new one.
		String oldPath = taskGroup.getStore();
		String newPath = ((TaskGroupSettings)props).getStore();
		if (!taskGroup.getStore().equals(newPath))
		{
			taskGroup.setStore(newPath);
			changed = true;
			exportTaskLibraryStore();
		}

		value = ((TaskGroupSettings)props).getName();
		if (!taskGroup.getName().equals(value))
		{
			taskGroup.setName(value);
			((DefaultTreeModel)tree.getModel()).nodeChanged(this);
			changed = true;
		}
		// The group is saved before the old file is removed, so a moved group always has a file on
		// disk; an empty old path means there is no earlier file to delete.
		if (changed)
		{
			onDoubleClick();
			if (!oldPath.isEmpty() && !oldPath.equals(newPath) && !isSameFile(oldPath, newPath))
			{
				StreamUtils.delete(oldPath);
			}
		}
	}

	private static boolean isSameFile(String first, String second)
	{
		if (first == null || second == null)
		{
			return false;
		}
		try
		{
			return Files.isSameFile(Paths.get(first), Paths.get(second));
		}
		catch (IOException | InvalidPathException ex)
		{
			return false;
		}
	}

	@Override
	public NodeProperties getProperties()
	{
		TaskGroup taskGroup = (TaskGroup)getUserObject();
		return new TaskGroupSettings(taskGroup.getName(), taskGroup.getComment(), taskGroup.getStore());
	}

	@Override
	public boolean isNameAvailable(NodeProperties props, ProjectTreeNode node)
	{
		String cue = "\nPlease choose another library task group name.";
		// When the node checks its own edited settings, only the file is tested: a different path
		// that already exists is refused, and a path naming the same file counts as unchanged.
		if (node == this)
		{
			String oldFile = ((TaskGroupSettings)node.getProperties()).getStore();
			String newFile = ((TaskGroupSettings)props).getStore();
			if (!newFile.equals(oldFile) && new File(newFile).exists() && !isSameFile(oldFile, newFile))
			{
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
					"File '" + newFile + "' already exists." + cue, "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		// For another group's settings, the name is refused when it matches this group's name
		// ignoring case.
		if (props instanceof TaskGroupSettings)
		{
			String newGroup = props.getName();
			String oldGroup = getProperties().getName();
			if (oldGroup.equalsIgnoreCase(newGroup))
			{
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
					"Group name '" + newGroup + "' has already been used." + cue, "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		return super.isNameAvailable(props, node);
	}

	@Override
	public String getDisplayName(String proposedName, int duplicates)
	{
		// The suffix is always added to the original name, so if "Copy" and "Copy_1" are taken the
		// recursion returns "Copy_2".
		String candidateName = proposedName;
		if (duplicates > 0)
		{
			candidateName += "_" + duplicates;
		}
		TaskGroup taskGroup = (TaskGroup)getUserObject();
		for (LibraryTask task: taskGroup.getLibraryTasks())
		{
			if (task.getTaskName().equals(candidateName))
			{
				return getDisplayName(proposedName, duplicates + 1);
			}
		}
		return candidateName;
	}

	@Override
	public void onDoubleClick()
	{
		TaskGroup taskGroup = (TaskGroup)getUserObject();
		// The group is written with the current application version, then the previous version is
		// put back so the in-memory group keeps the version it was loaded with.
		AdcVersionId parVer = taskGroup.getVersion();
		taskGroup.setVersion(AppVersion.PROJECT_VERSION);
		new ProjectArchiveManager().saveTaskGroup(taskGroup);
		taskGroup.setVersion(parVer);
	}

	@Override
	public TransferFlavor.FlavorKind getTransferHandler()
	{
		return TransferFlavor.FlavorKind.LIBTASKGRP;
	}

	@Override
	public boolean canImport(Transferable transferable, TreePath destPath, int index)
	{
		// Library tasks are accepted here, and other flavours are left to the inherited check.
		return TransferFlavor.FlavorKind.LIBTASK.isSupported(transferable) || super.canImport(transferable, destPath, index);
	}

	@Override
	public boolean canDrop(JTree tree, Object userObject, TreePath destPath, int index,
		TreePath sourcePath, boolean fromTree)
	{
		if (!(userObject instanceof AdcTask))
		{
			return super.canDrop(tree, userObject, destPath, index, sourcePath, fromTree);
		}
		AdcTask task = (AdcTask)userObject;
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		Object pathNode = destPath.getLastPathComponent();
		// Dropping on the group itself appends, and dropping on a task places the new task right
		// after it.
		int destIndex = index >= 0 ? index : pathNode == this ? getChildCount()
			: Collections.list(children()).indexOf(pathNode) + 1;
		ProjectTreeNode node;
		LibraryTask libTask;
		// A source inside the library means a move: the task is taken out of its old group in both
		// the model and the tree, and a different source group is saved at once.
		if (fromTree && ((ProjectTreeNode)parent).containsPath(sourcePath))
		{
			node = (ProjectTreeNode)sourcePath.getLastPathComponent();
			libTask = (LibraryTask)node.getUserObject();
			ProjectTreeNode srcGrp = (ProjectTreeNode)node.getParent();
			if (srcGrp == this)
			{
				int srcIndex = ((TaskGroup)srcGrp.getUserObject()).getIndexOf(libTask);
				// Within the same group these targets leave the order unchanged; a later target
				// shifts down by one because the task is removed first, so moving 1 to 4 lands at
				// 3.
				if (destIndex == srcIndex || destIndex == srcIndex + 1)
				{
					return false;
				}
				if (destIndex > srcIndex)
				{
					destIndex--;
				}
			}
			((TaskGroup)srcGrp.getUserObject()).remove(libTask);
			treeModel.removeNodeFromParent(node);
			if (srcGrp != this)
			{
				srcGrp.onDoubleClick();
			}
		}
		else
		{
			// A task from outside the library is copied into a new library task and node.
			libTask = new LibraryTask(task);
			node = new LibraryTaskNode(libTask);
		}
		// The name is made unique against the tasks already in this group before insertion.
		libTask.setTaskName(getDisplayName(libTask.getTaskName(), 0));
		((TaskGroup)getUserObject()).add(destIndex, libTask);
		treeModel.insertNodeInto(node, this, destIndex);
		tree.setSelectionPath(new TreePath(node.getPath()));
		onDoubleClick();
		// The move or copy is completed here, and false is returned even after it succeeds.
		return false;
	}

	@Override
	public void collapsePath(JTree tree, TreePath path)
	{
		// Removes the task at the given path from the group model and the tree, then saves the
		// group.
		ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
		((TaskGroup)getUserObject()).remove((LibraryTask)node.getUserObject());
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		treeModel.removeNodeFromParent(node);
		onDoubleClick();
	}

	@Override
	public String toString()
	{
		return ((TaskGroup)getUserObject()).getName();
	}

	/**
	 * A Task Group Editor
	 *
	 */
	class TaskGroupEditor extends PropertiesDialog
	{
		private JTextField pathField;

		TaskGroupEditor(JTree tree, String... initValues)
		{
			super(tree, "Library Task Group", initValues);
		}

		@Override
		protected void initComponents(JTree tree, String... initValues)
		{
			super.initComponents(tree, initValues);
			int fileRow = 1;
			// The third initial value is the store path; the field is read-only and changes only
			// through the name field or the folder button.
			pathField = new JTextField(initValues[2], 38);
			pathField.setEnabled(false);
			pathField.addHierarchyListener(e -> tooltipUpdater.accept(pathField));

			pathField.getDocument().addDocumentListener(documentListenerFactory.apply(pathField));
			// Every edit of the name rewrites the file name so the path follows the group name.
			nameField.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					updateFileName();
				}

				public void removeUpdate(DocumentEvent e)
				{
					updateFileName();
				}

				public void changedUpdate(DocumentEvent e)
				{
					updateFileName();
				}
			});
			if (pathField.getText().trim().isEmpty())
			{
				// An empty path defaults to the last store folder until a name is typed.
				pathField.setText(new File(TaskLibrary.getLastStoreFolder(), ".adtkl").getPath());
			}
			JButton browseButton = new JButton("Choose Folder");
			browseButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			browseButton.addActionListener(actionEvent -> {
				// The chooser starts in the folder above the current one with the current folder
				// preselected; an approved folder gets the file name built from the name field.
				File folder = new File(pathField.getText()).getAbsoluteFile().getParentFile();
				String startPath = (folder.getParentFile() != null ? folder.getParentFile() : folder).getPath();
				AppFileChooser chooser = new AppFileChooser(startPath,
					ResourceLoader.getIcon("apps/images/open.png"), true);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setSelectedFile(folder);
				if (chooser.showDialog(SwingUiHelper.windowOf(tree), "Select") == JFileChooser.APPROVE_OPTION)
				{
					folder = chooser.getSelectedFile();
					if (folder != null)
					{
						pathField.setText(new File(folder, nameField.getText() + ".adtkl").getPath());
						TaskLibrary.setLastStoreFolder(folder.getPath());
					}
				}
			});
			contentPanel.add(new JLabel("File"), new GridBagConstraints(0, fileRow, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
			contentPanel.add(pathField, new GridBagConstraints(1, fileRow, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			contentPanel.add(browseButton, new GridBagConstraints(2, fileRow, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		}

		@Override
		protected boolean isNameFilterEnabled()
		{
			return true;
		}

		@Override
		protected NodeProperties createProperties()
		{
			// Builds settings from the current field values, so the path is normalised by the
			// TaskGroupSettings constructor.
			return new TaskGroupSettings(nameField.getText(), commentArea.getText(), pathField.getText());
		}

		private void updateFileName()
		{
			// Keeps the current folder and replaces only the file name with the trimmed name plus
			// ".adtkl".
			File folder = new File(pathField.getText()).getParentFile();
			pathField.setText(
				new File(folder, nameField.getText().trim() + ".adtkl").getPath());
		}
	}

	/**
	 * A Task Group Properties.
	 *
	 */
	class TaskGroupSettings extends NodeProperties
	{
		private String store;

		TaskGroupSettings(String name, String comment, String path)
		{
			super(name, comment);
			// A blank path leaves store null; otherwise ".adtkl" is appended when missing and a
			// relative path is resolved against the last store folder, so "mygroup" becomes
			// mygroup.adtkl in that folder.
			if (!(path = path.trim()).isEmpty())
			{
				if (!path.endsWith(".adtkl"))
				{
					path += ".adtkl";
				}
				File file = new File(path);
				if (!file.isAbsolute())
				{
					path = new File(TaskLibrary.getLastStoreFolder(), file.getPath()).getPath();
				}
				store = path;
			}
		}

		public String getStore()
		{
			return store;
		}

		@Override
		public boolean validate()
		{
			if (!super.validate())
			{
				return false;
			}
			// A store is valid only when it is present and parses as a file system path; either
			// failure shows an error dialog.
			if (store != null && !store.isEmpty())
			{
				try
				{
					Paths.get(store);
				}
				catch (InvalidPathException ex)
				{
					JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
						"The file name contains invalid characters.", "Error",
						JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			}
			JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
				"File cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		@Override
		public void onAccept()
		{
			// Forces the file name to the group name in the same folder, so "/a/old.adtkl" with
			// name "new" becomes "/a/new.adtkl", and creates the folder if it is missing.
			File file = new File(store);
			String fName = getName() + ".adtkl";
			if (!file.getName().equals(fName))
			{
				store = new File(file.getParentFile(), fName).getPath();
			}
			new File(store).getParentFile().mkdirs();
		}
	}
}
