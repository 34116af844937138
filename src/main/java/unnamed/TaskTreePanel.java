/*
 * Shows the open project's tasks grouped by scan option, with the task library beside them, in a
 * single-selection JTree whose nodes supply their own actions, popups and renames. The constructor
 * builds the model, then wires the renderer, the editor, drag and drop, the key bindings and four
 * outside listeners, which destroy must remove. Selecting a node pushes its task to the task
 * actions. The owning window changes the tree's structure through insertTaskNode, removeTaskNode
 * and updateTaskNode, which find nodes by the identity of their user object.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.project.TaskLibrary.TaskGroup;

import unnamed.GridSettings.PreferenceScope;
import unnamed.ProjectTreeNode.NodeProperties;
import unnamed.ProjectEvents.ItemEvent2;
import unnamed.ProjectEvents.ItemEvent2.ItemAction;
import unnamed.ProjectEvents.StateEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class TaskTreePanel extends JPanel {

	/**
	 * Mirrors the selected state of SyncOptions. When it is false, followTask and location events
	 * leave the selection alone, and selecting a node does not refresh it.
	 */
	protected boolean followSelection;

	/**
	 * Bound to the Delete key. It hands the event to the selected node, so what gets deleted
	 * depends on that node's onAction.
	 */
	private ActionBase deleteAction = new ActionBase("Delete") {
		@Override public void performAction(ActionEvent ev) {
			((ProjectTreeNode)tree.getLastSelectedPathComponent()).performAction(ev);
		}
		@Override public void refreshState() {
			ProjectTreeNode node = (ProjectTreeNode)tree.getLastSelectedPathComponent();
			// Re-evaluated on each selection change, so the key only acts on a selected node that
			// reports itself selectable.
			setEnabled(updateAvailability() && node != null && node.isSelectable());
		}
	};
	/**
	 * Rebuilds the shared TaskLibrary from the stored list of group files. Each file that exists
	 * and is readable is loaded as a group. Files that load as null are reported together in one
	 * error dialog, and missing or unreadable files are skipped without a message.
	 */
	static void loadTaskLibrary() {
		TaskLibrary library = TaskLibrary.getInstance();
		library.clear();
		Preferences prefs = GridSettings.getPreferences(PreferenceScope.export);
		String res = prefs.get("TASK_LIBRARY_STORES", null);
		if (res != null) {
			List<String> failedGroups = new ArrayList<>();
			// store paths are separated by '|'
			Arrays.asList(res.split("[|]")).forEach(path -> {
				File f = new File(path);
				if (f.exists() && f.isFile() && f.canRead()) {
					TaskGroup group = new ProjectArchiveManager().getTaskGroup(path);
					if (group != null)
						library.add(group);
					else
						failedGroups.add(path);
				}
			});
			if (!failedGroups.isEmpty())
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
						"Cannot retrieve task library group from file(s):" +
						failedGroups.stream().collect(Collectors.joining("\n\t", "\n\t", "\n\n")) +
						"Please use newer version of Software to load the task library.", 
						"Error", JOptionPane.ERROR_MESSAGE);
		}
		library.initTaskLibrary();
		String newStores = library.getTaskLibraryStoreName();
		// With no saved value, res is null, equals returns false and the current store name is
		// always written; otherwise it is written only when it changed.
		if (!newStores.equals(res))
			prefs.put("TASK_LIBRARY_STORES", newStores);
	}

	private JTree tree;
	
	private PropertyChangeListener stateListener;
	private ActionExecutedListener refreshListener, followListener;
	private ViewListener projectListener;

	public TaskTreePanel() {
		followSelection = SyncOptions.getInstance().isSelected();

		// buildLayout must run first because init configures the tree that it creates.
		buildLayout();
		init();
		stateListener = new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent ev) {
				// Drag is switched off while the PlcManager state reads 2, and switched on for any
				// other state.
				if (ev.getPropertyName().equals("State"))
					tree.setDragEnabled(PlcManager.getPlcStateOrInit() != 2);
			}
		};
		PlcManager.addListener(stateListener);
		tree.addKeyListener(new KeyAdapter() {
			@Override public void keyTyped(KeyEvent ev) {
				// Pressing Enter on a selected node refreshes it, the keyboard counterpart of a
				// double click.
				if (ev.getKeyChar() == '\n') {
					TreePath path = tree.getSelectionPath();
					if (path != null)
						((ProjectTreeNode)path.getLastPathComponent()).refresh();
				}
			}
		});
		refreshListener = new ActionExecutedListener() {
			@Override public void actionExecuted(ActionExecutedEvent ev) {
				assert tree.getModel() instanceof DefaultTreeModel;
				if (tree.getModel() instanceof DefaultTreeModel) {
					DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
					// Every node is reported as changed so that the renderer asks again for each
					// description; for task nodes the description depends on the DisplayOptions
					// toggle.
					Enumeration<?> en = ((ProjectTreeNode)model.getRoot()).breadthFirstEnumeration();
					while (en.hasMoreElements())
						model.nodeChanged((TreeNode)en.nextElement());
				}
			}
		};
		followListener = new ActionExecutedListener() {
			@Override public void actionExecuted(ActionExecutedEvent ev) {
				followSelection = SyncOptions.getInstance().isSelected();
			}
		};
		projectListener = new ViewListener() {
			@Override public void viewChanged(StateEvent<?> event) {
				// Only LOCATION item events are acted on, and only while following is on.
				if (followSelection && event.getState() == ItemAction.LOCATION)
					selectTask(ProjectManager.getLocation());
			}
		};
		DisplayOptions.getInstance().addListener(refreshListener);
		SyncOptions.getInstance().addListener(followListener);
		EventBus.addListener(ItemEvent2.class, projectListener);
		TreeEditAction.installOn(tree);
		// The standard clipboard keys are rebound to the shared tree edit actions, and Delete is
		// bound to this panel's deleteAction.
		InputMap im = tree.getInputMap();
		ActionMap am = tree.getActionMap();
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "cut");
		am.put("cut", TreeEditAction.getCut());
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy");
		am.put("copy", TreeEditAction.getCopy());
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "paste");
		am.put("paste", TreeEditAction.getPaste());
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		am.put("delete", deleteAction);
	}

	/**
	 * Removes every listener that the constructor registered with outside sources.
	 * TaskManagerPanel calls this when it clears its content.
	 */
	public void destroy() {
		PlcManager.removeListener(stateListener);
		DisplayOptions.getInstance().removeListener(refreshListener);
		SyncOptions.getInstance().removeListener(followListener);
		EventBus.removeListener(ItemEvent2.class, projectListener);
	}
	private void init() {
		setMinimumSize(new Dimension(50, 50));
		setPreferredSize(new Dimension(130, 240));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addMouseListener(new TreeMouseListener());
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			// Renders the node's description instead of its toString, so task nodes show their
			// HTML label.
			@Override public Component getTreeCellRendererComponent(JTree t, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				return super.getTreeCellRendererComponent(t, ((ProjectTreeNode)value).getDescription(),
						sel, expanded, leaf, row, hasFocus);
			}
		};
		tree.setCellRenderer(renderer);
		tree.setCellEditor(new NodeCellEditor(tree, renderer));
		TreeTransferHandler handler = new TreeTransferHandler();
		tree.setTransferHandler(handler);
		tree.addMouseMotionListener(new MouseMotionAdapter() {
			@Override public void mouseMoved(MouseEvent ev) {
				// Records the pointer on every move so that the transfer handler knows where a
				// drag began.
				handler.setDragOrigin(ev.getPoint());
			}
		});
		tree.setDropMode(DropMode.ON_OR_INSERT);
		tree.setDragEnabled(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override public void valueChanged(TreeSelectionEvent ev) {
				// Each selection change sets the task actions to the selected task, or to null
				// when nothing or a non-task node is selected. A node whose user object is an
				// Integer also hands that value to NewTaskAction as its scan option.
				AdcTask task = null;
				TreePath selNPath = ev.getNewLeadSelectionPath();
				ProjectTreeNode newNode = null;
				if (selNPath != null) {
					newNode = (ProjectTreeNode)selNPath.getLastPathComponent();
					Object obj = newNode.getUserObject();
					if (obj instanceof AdcTask)
						task = (AdcTask)obj;
					else if (obj instanceof Integer)
						NewTaskAction.getInstance().setScanOption((Integer)obj);
				}
				NewTaskAction.getInstance().setSelectedTask(task);
				EditTaskAction.getInstance().setTask(task);
				PrintTaskAction.getInstance().setTask(task);
				DeleteTaskAction.getInstance().setSelectedTask(task);
				TaskPropertiesAction.getInstance().setTask(task);
				NewWindowTaskAction.getInstance().setTask(task);
				deleteAction.refreshState();
				if (followSelection && newNode != null)
					newNode.refresh();
			}
		});
		((ProjectTreeNode)tree.getModel().getRoot()).expandAll(tree);
	}

	
	private void buildLayout() {
		setLayout(new BorderLayout());
		tree = new JTree();
		add(new JScrollPane(tree));
		// The tree field is assigned before createTreeModel runs, because library groups are added
		// through dropChildAt, which takes the tree.
		tree.setModel(createTreeModel());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
	}
	/**
	 * Builds a hidden root holding the Tasks node and the library node. One scan-option node is
	 * made for each key of SCAN_OPTION_LABELS, and these nodes are attached in the fixed order 2,
	 * 0, 1, 4, 3. Each task of the open project then goes under the node for its scan option, in
	 * getAllTasksOrdered order. With no project, the scan-option nodes stay empty.
	 */
	private TreeModel createTreeModel() {
		GroupNode root = new GroupNode("Project");
		GroupNode tasksNode = new GroupNode("Tasks");
		Map<Integer, ScanOptionNode> nodes = new HashMap<>();
		ScanOptionNode.SCAN_OPTION_LABELS.keySet().forEach(scan -> 
			nodes.put(scan, new ScanOptionNode(scan)));
		root.add(tasksNode);
		tasksNode.add(nodes.get(2));
		tasksNode.add(nodes.get(0));
		tasksNode.add(nodes.get(1));
		tasksNode.add(nodes.get(4));
		tasksNode.add(nodes.get(3));
		AdcProject project = ProjectManager.getProject();
		if (project != null) {
			project.getAllTasksOrdered().forEach(task -> {
				nodes.get(task.getScanOption()).add(new TaskNode(task));
			});
		}
		TaskLibrary library = TaskLibrary.getInstance();
		LibraryNode ltNode = new LibraryNode(library);
		root.add(ltNode);
		library.getTaskGroups().forEach(taskGroup -> ltNode.dropChildAt(tree, 
				new TaskGroupNode(taskGroup), -1));
		// Passing false makes the model ask each node's isLeaf, which TaskNode always answers with
		// true.
		return new DefaultTreeModel(root, false);
	}
	


	/**
	 * Picks the task with the smallest getSortKey, and the strict comparison keeps the earlier
	 * task on a tie. For example, a scan option 2 task with sequence 3 (key 2003) wins over a scan
	 * option 1 task with sequence 1 (key 3001). A project without tasks passes null on, which
	 * clears the selection.
	 */
	protected void selectEarliestTask() {
		AdcProject proj = ProjectManager.getProject();
		if (proj == null)
			return;
		AdcTask earliestTask = null;
		for (AdcTask task : proj.getAllTasksOrdered()) {
			if (earliestTask != null) {
				if (getSortKey(task) < getSortKey(earliestTask))
					earliestTask = task;
			} else {
				earliestTask = task;
			}
		}
		selectTask(earliestTask);
		EditTaskAction.getInstance().refreshEditor();
	}
	/**
	 * Looks only under the Tasks node, depth first, and compares user objects by identity. If the
	 * task has no node, the current selection is left as it is.
	 */
	private void selectTask(AdcTask task) {
		if (task != null) {
			ProjectTreeNode node = null;
			Enumeration<?> nodes = ((ProjectTreeNode)((ProjectTreeNode)tree.getModel()
					.getRoot()).getFirstChild()).depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				ProjectTreeNode n = (ProjectTreeNode)nodes.nextElement();
				if (n.getUserObject() == task) {
					node = n;
					break;
				}
			}
			if (node != null)
				tree.setSelectionPath(new TreePath(node.getPath()));
		} else {
			tree.setSelectionPath(null);
		}
	}
	// orders tasks by scan option group, then by sequence number
	private int getSortKey(AdcTask task) {
		int label = 0;
		switch (task.getScanOption()) {
		case 0:		label = 1000 + task.getTaskSeqNum();	break;
		case 2:		label = 2000 + task.getTaskSeqNum();	break;
		case 1:		label = 3000 + task.getTaskSeqNum();	break;
		case 4:		label = 4000 + task.getTaskSeqNum();	break;
		case 3:		label = 5000 + task.getTaskSeqNum();	break;
		}
		return label;
	}
	
	

	/**
	 * Searches the whole tree, library included, for the node holding this exact task object, and
	 * tells the model that it changed so its label is redrawn. A task with no node is ignored.
	 */
	public void updateTaskNode(AdcTask task) {
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		ProjectTreeNode node = Collections.list(((ProjectTreeNode)model.getRoot())
				.breadthFirstEnumeration()).stream().map(o -> (ProjectTreeNode)o)
					.filter(n -> n.getUserObject() == task).findFirst().orElse(null);
		if (node != null)
			model.nodeChanged(node);
	}
	/**
	 * Finds the child of the Tasks node whose user object equals the task's scan option, then
	 * inserts before the first child with a larger sequence number, or at the end. With siblings
	 * numbered 1, 3 and 7, sequence 4 goes to index 2, and an equal number lands after its equal.
	 * If no group matches, nothing is inserted.
	 */
	public void insertTaskNode(AdcTask task) {
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		Integer scan = task.getScanOption();
		ProjectTreeNode groupNode = Collections.list(((ProjectTreeNode)model
				.getRoot()).getFirstChild().children()).stream().map(o -> (ProjectTreeNode)o)
				.filter(n -> scan.equals(n.getUserObject())).findFirst().orElse(null);
		if (groupNode != null) {
			ProjectTreeNode node = new TaskNode(task);
			int seq = task.getTaskSeqNum();
			int size = groupNode.getChildCount();
			model.insertNodeInto(node, groupNode, IntStream.range(0, size)
				.filter(i -> {
					AdcTask sibling = (AdcTask)((ProjectTreeNode)groupNode.getChildAt(i)).getUserObject();
					return sibling.getTaskSeqNum() > seq;
				}).findFirst().orElse(size));
		}
	}
	/**
	 * Uses the same identity search as updateTaskNode. Removing through the model fires the events
	 * the tree needs to drop the row.
	 */
	public void removeTaskNode(AdcTask task) {
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		ProjectTreeNode node = Collections.list(((ProjectTreeNode)model.getRoot())
				.breadthFirstEnumeration()).stream().map(o -> (ProjectTreeNode)o)
					.filter(n -> n.getUserObject() == task).findFirst().orElse(null);
		if (node != null)
			model.removeNodeFromParent(node);
	}
	/**
	 * Called for outside selection events, and ignored while following is off.
	 */
	public void followTask(AdcTask task) {
		if (followSelection)
			selectTask(task);
	}


	
	/**
	 * Edits a node's name in place, but never stores the typed text in the node itself. The rename
	 * is applied through the node's properties when editing stops, and editing is switched off
	 * again after either a stop or a cancel.
	 */
	private class NodeCellEditor extends DefaultTreeCellEditor implements CellEditorListener {
		private ProjectTreeNode editingNode;
		
		NodeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
			addCellEditorListener(this);
		}
		@Override public boolean isCellEditable(EventObject ev) {
			// Editability comes from the selected node rather than from the event, so the node
			// must already be selected when editing starts.
			return ((ProjectTreeNode)tree.getLastSelectedPathComponent()).isEditable();
		}
		@Override public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int index) {
			editingNode = (ProjectTreeNode)value;
			((JTextField)((DefaultCellEditor)realEditor).getComponent()).setDocument(
					new RestrictedTextDocument(value instanceof TaskGroupNode));
			return super.getTreeCellEditorComponent(tree, value, sel, expanded, leaf, index);
		}
		@Override public Object getCellEditorValue() {
			// Returning the existing user object means the model's valueForPathChanged stores the
			// same object back instead of replacing the task with a String.
			return ((ProjectTreeNode)tree.getEditingPath().getLastPathComponent()).getUserObject();
		}
		@Override public void editingCanceled(ChangeEvent ev) {
			tree.setEditable(false);
			editingNode = null;
		}
		@Override public void editingStopped(ChangeEvent ev) {
			// The trimmed text is accepted and checked first. Only a name that validates and that
			// the parent group reports as available is applied; a rejected name is dropped.
			NodeProperties props = editingNode.getProperties();
			props.setName(((String)realEditor.getCellEditorValue()).trim());
			props.onAccept();
			if (props.validate() && editingNode.getParentGroup()
					.isNameAvailable(props, editingNode))
				editingNode.applyProperties(tree, props);
			tree.setEditable(false);
			editingNode = null;
		}
	}
	class TreeMouseListener extends MouseAdapter {
		
		/**
		 * A hit also selects the row under the pointer, so actions see that node as selected.
		 */
		private ProjectTreeNode nodeAt(MouseEvent ev) {
			TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());
			if (path != null) {
				tree.setSelectionPath(path);
				return (ProjectTreeNode)path.getLastPathComponent();
			}
			return null;
		}
		@Override public void mousePressed(MouseEvent ev) {
			ProjectTreeNode node;
			int clicks = ev.getClickCount();
			// A single press only takes focus; a double press refreshes the node under the
			// pointer.
			if (clicks == 1) {
				tree.requestFocusInWindow();
			} else if (clicks == 2) {
				if ((node = nodeAt(ev)) != null)
					node.refresh();
			}
			mouseReleased(ev);
		}
		@Override public void mouseReleased(MouseEvent ev) {
			// The popup trigger is tested on press and on release, as platforms differ. A node
			// that returns null from createPopupMenu shows no menu.
			if (ev.isPopupTrigger()) {
				JPopupMenu popup;
				ProjectTreeNode node;
				if ((node = nodeAt(ev)) != null && (popup = node.createPopupMenu(tree)) != null)
					popup.show(ev.getComponent(), ev.getX(), ev.getY());
			}
		}
	}
	private class GroupNode extends ProjectTreeNode {
		GroupNode(String name) {
			super(name);
		}
	}
}
