/*
 * Named node of the search-result tree: each search source hangs its results under a node named
 * after its project area ("Data View", "Services"), which may sit under another source's node.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

public class NamedNode extends DefaultMutableTreeNode {

    /** A root node. */
    public NamedNode(String name) {
        super(name);
    }

    /** A node inserted under parent at index. */
    public NamedNode(String name, NamedNode parent, int index) {
        super(name);
        parent.insert(this, index);
    }

    public String getName() {
        return (String) getUserObject();
    }
}
