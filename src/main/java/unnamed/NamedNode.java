/*
 * SHELL Named search-result tree node: (name) or (name, parent, index). Alias: SearchSource2
 */
package unnamed;

public class NamedNode extends javax.swing.tree.DefaultMutableTreeNode {
}
