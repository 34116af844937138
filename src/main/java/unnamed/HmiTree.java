/*
 * Tree of the HMI editor listing the pages of the page map and the gadgets on each page; its
 * selection follows the canvas through the object properties panel.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class HmiTree extends JTree {
	private final HTMLEditorContent.GroupPageMap pageMap;
	private final ObjectPropertiesPanel propertiesPanel;
	private boolean suppressSelection;

	public HmiTree(HTMLEditorContent.GroupPageMap pageMap, ObjectPropertiesPanel propertiesPanel) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		this.pageMap = pageMap;
		this.propertiesPanel = propertiesPanel;
		setRootVisible(false);
	}

	/**
	 * Builds the nodes again from the pages and gadgets of the page map.
	 */
	public void rebuild() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Redraws the nodes after names or states changed, keeping the structure.
	 */
	public void refresh() {
		((DefaultTreeModel) getModel()).reload();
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
