/*
 * Tree of the HMI editor listing the pages of the page map and the gadgets on each page; its
 * selection follows the canvas through the object properties panel.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

import java.awt.Component;

import java.util.Enumeration;
import java.util.stream.Stream;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HmiTree extends JTree {
	private final HTMLEditorContent.GroupPageMap pageMap;
	private final ObjectPropertiesPanel propertiesPanel;
	private boolean suppressSelection;

	public HmiTree(HTMLEditorContent.GroupPageMap pageMap, ObjectPropertiesPanel propertiesPanel) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		this.pageMap = pageMap;
		this.propertiesPanel = propertiesPanel;
		setRootVisible(false);
		// The properties panel shows the gadget selected in the tree; one picked in the tree is
		// selected on the canvas too.
		addTreeSelectionListener(e -> {
			if (suppressSelection) {
				return;
			}
			TreePath[] paths = getSelectionPaths();
			HmiGadget gadget = paths == null ? null : Stream.of(paths)
					.map(path -> ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())
					.filter(HmiGadget.class::isInstance).map(HmiGadget.class::cast).reduce((first, last) -> last).orElse(null);
			if (gadget == null) {
				propertiesPanel.clearSelection();
				return;
			}
			if (!gadget.isSelected()) {
				gadget.select();
			}
			propertiesPanel.selectWidget(gadget);
		});
	}

	/**
	 * Builds the nodes again from the pages and gadgets of the page map.
	 */
	public void rebuild() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		root.removeAllChildren();
		HMIDataManager data = HMIDataManager.getInstance();
		for (int group = 0; group < pageMap.size(); group++) {
			HMI hmi = data.getGroup(group);
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(hmi != null ? hmi.getName() : "");
			root.add(groupNode);
			for (int page = 0; page < pageMap.get(group).size(); page++) {
				DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(hmi != null ? hmi.getEditor(page) : "");
				groupNode.add(pageNode);
				for (Component item : pageMap.getPage(group, page).getComponents()) {
					if (item instanceof HmiGadget) {
						pageNode.add(new DefaultMutableTreeNode(item, false));
					}
				}
			}
		}
		model.reload();
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	/**
	 * Redraws the nodes after names or states changed, keeping the structure.
	 */
	public void refresh() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		Enumeration<?> nodes = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			model.nodeChanged((TreeNode) nodes.nextElement());
		}
	}

	/**
	 * Removes every node below the root.
	 */
	public void clearNodes() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		((DefaultMutableTreeNode) model.getRoot()).removeAllChildren();
		model.reload();
	}

	/**
	 * While set, selection changes made in code are not passed on to the canvas.
	 */
	public void setSuppressSelection(boolean suppressSelection) {
		this.suppressSelection = suppressSelection;
	}
}
