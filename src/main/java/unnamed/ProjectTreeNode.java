/*
 * Abstract base for the nodes of a project tree. Most hooks are no-ops or return neutral defaults
 * that subclasses override. Queries for drag-and-drop, collapsing and attachment climb the parent
 * chain until some subclass answers, and they yield false at a root that does not override them.
 * The inner PropertiesDialog edits a name and a comment into a NodeProperties. It accepts only
 * when the name is non-empty and the parent group's isNameAvailable agrees. By default that method
 * asks every child, so subclasses decide what counts as a clash.
 */
package unnamed;

import com.renlalio.common.model.project.TaskLibrary;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class ProjectTreeNode extends DefaultMutableTreeNode {

    protected ProjectTreeNode(Object userObject) {
        super(userObject);
    }

    public void performAction(ActionEvent event) {
    }

    /**
     * Nodes cannot be selected unless a subclass overrides this.
     */
    public boolean isSelectable() {
        return false;
    }

    public void refresh() {
    }

    /**
     * Null means the node offers no context menu.
     */
    public JPopupMenu createPopupMenu(JTree tree) {
        return null;
    }

    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        // Every node reports itself as non-leaf, so DefaultTreeModel treats even a childless node
        // as a container rather than a leaf.
        return false;
    }

    public void dropChildAt(JTree tree, ProjectTreeNode child, int location) {
    }

    /**
     * The index must be read before remove, because afterwards getIndex no longer finds the child.
     * nodesWereRemoved needs the old index and the node so the JTree can update its view.
     */
    public void removeChild(JTree tree, ProjectTreeNode child) {
        int index = getIndex(child);
        remove(child);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.nodesWereRemoved(this, new int[] { index }, new Object[] { child });
    }

    /**
     * Holds a name and comment, both trimmed when constructed; setName later stores its argument
     * without trimming.
     */
    public class NodeProperties {
        private String name;
        private String comment;

        public NodeProperties(String name, String comment) {
            this.name = name.trim();
            this.comment = comment.trim();
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        public boolean validate() {
            // Because the name was trimmed, an input of only spaces also counts as empty and is
            // refused.
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(), "Name cannot be empty.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Hook that runs once the values pass validation and the name check, just before the
         * dialog closes.
         */
        public void onAccept() {
        }
    }

    public NodeProperties getProperties() {
        return null;
    }

    protected class PropertiesDialog extends BaseDialog {

        protected JTextField nameField;
        protected JTextArea commentArea;
        protected JPanel contentPanel;

        protected Consumer<JTextField> tooltipUpdater;
        protected Function<JTextField, DocumentListener> documentListenerFactory;
        private NodeProperties result;

        /**
         * The constructor builds, packs and shows the dialog. getProperties returns null until OK
         * succeeds.
         */
        public PropertiesDialog(JTree tree, String typeName, String... values) {
            super(SwingUiHelper.windowOf((Component) tree), typeName + " Properties", true, false);
            initComponents(tree, values);
            pack();
            setVisible(true);
        }

        /**
         * values[0] is the initial name and values[1] is the initial comment, so at least two
         * values are required.
         */
        protected void initComponents(JTree tree, String... values) {
            JButton okButton = new JButton("OK");
            configureButton(okButton);
            setDefaultButton(okButton);

            JButton cancelButton = new JButton("Cancel");
            configureButton(cancelButton);
            setCancelButton(cancelButton);
            cancelButton.addActionListener(
                    e -> {
                        dispose();
                    });


            // Show the full text as tooltip when it does not fit into the field
            tooltipUpdater = (field) -> {
                if (field.isDisplayable()) {
                    String text = field.getText();
                    // The text's pixel width is compared with the field width. For example,
                    // 300-pixel text in a 250-pixel field gets the full text as its tooltip, and
                    // shorter text clears the tooltip.
                    field.setToolTipText(field.getFontMetrics(field.getFont()).stringWidth(text) > field.getWidth() ? text : null);
                }
            };
            documentListenerFactory = (field) -> new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    tooltipUpdater.accept(field);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    tooltipUpdater.accept(field);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    tooltipUpdater.accept(field);
                }
            };

            contentPanel = new JPanel(new GridBagLayout());
            getContentPane().add(contentPanel, BorderLayout.CENTER);

            nameField = new JTextField(25);
            // The field has no real width until it is displayable, so the tooltip is recomputed
            // when the field joins a shown hierarchy.
            nameField.addHierarchyListener(
                    e -> {
                        tooltipUpdater.accept(nameField);
                    });
            // The restricted document is installed before setText, so the initial name also passes
            // through it. The document listener is added afterwards, so that initial text does not
            // trigger it.
            Document nameDoc = new RestrictedTextDocument(isNameFilterEnabled());
            nameField.setDocument(nameDoc);
            nameField.setText(values[0]);
            nameDoc.addDocumentListener(documentListenerFactory.apply(nameField));

            contentPanel.add(
                    new JLabel("Name"),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
            contentPanel.add(nameField,
                    new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));

            contentPanel.add(
                    new JLabel("Comment"),
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
            commentArea = new JTextArea(values[1]);
            JScrollPane scrollPane = new JScrollPane(commentArea);
            scrollPane.setPreferredSize(new Dimension(400, 100));
            // The comment area takes all extra weight, but with fill NONE it keeps its 400x100
            // preferred size.
            contentPanel.add(scrollPane,
                    new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

            okButton.addActionListener(
                    e -> {
                        result = createProperties();
                        // validate runs first and shows its own error. Only a valid name is
                        // checked against the parent group, which excludes this node so that
                        // keeping the current name is not a clash.
                        if (result.validate() && getParentGroup().isNameAvailable(result, ProjectTreeNode.this)) {
                            result.onAccept();
                            dispose();
                        } else {
                            // On failure the result is reset and the dialog stays open for another
                            // try.
                            result = null;
                        }
                    });
        }

        /**
         * Subclasses return true to make the name field's RestrictedTextDocument filter input.
         */
        protected boolean isNameFilterEnabled() {
            return false;
        }

        protected NodeProperties createProperties() {
            return new NodeProperties(nameField.getText(), commentArea.getText());
        }

        public NodeProperties getProperties() {
            return result;
        }
    }

    public boolean isNameAvailable(NodeProperties props, ProjectTreeNode toExclude) {
        // With no children this returns true. Each child's default also asks its own children, so
        // only a subclass override ever rejects a name.
        return Collections.list(children()).stream().allMatch(n -> ((ProjectTreeNode) n).isNameAvailable(props, toExclude));
    }

    public ProjectTreeNode getParentGroup() {
        return (ProjectTreeNode) parent;
    }

    public void expandAll(JTree tree) {
        tree.expandPath(new TreePath(getPath()));
        // The node's own path is expanded first, then each child recursively, so the whole subtree
        // opens.
        Collections.list(children()).stream().forEach(n -> ((ProjectTreeNode) n).expandAll(tree));
    }

    public void applyProperties(JTree tree, NodeProperties properties) {
    }

    public String getDisplayName(String fileName, int size) {
        return fileName;
    }

    public void onDoubleClick() {
    }

    /**
     * Drags default to moving the node.
     */
    public int getDefaultDropAction() {
        return DnDConstants.ACTION_MOVE;
    }

    public TransferFlavor.FlavorKind getTransferHandler() {
        return null;
    }

    public boolean canImport(Transferable transferData, TreePath location, int action) {
        // The default defers to the parent. A node whose parent chain ends without an override
        // returns false.
        return parent != null && ((ProjectTreeNode) parent).canImport(transferData, location, action);
    }

    public boolean canDrop(JTree tree, Object transferData, TreePath location, int action,
            TreePath previous, boolean internal) {
        return parent != null
                && ((ProjectTreeNode) parent).canDrop(tree, transferData, location, action, previous, internal);
    }

    public void collapsePath(JTree tree, TreePath path) {
        if (parent != null) {
            ((ProjectTreeNode) parent).collapsePath(tree, path);
        }
    }

    public String getDescription() {
        return this.toString();
    }

    public boolean containsPath(TreePath path) {
        // The node must appear in the path. It must then either have no children or have a child
        // that also contains the path. If it is the path's last element, the path must also equal
        // the node's own path. So a childless node matches its own full path, while a node with
        // children that ends the path fails, because no child appears in that path.
        int ind = path==null? -1 : Arrays.asList(path.getPath()).indexOf(this);
        return ind >= 0 && (getChildCount() == 0
            || Collections.list(children()).stream().anyMatch(n -> ((ProjectTreeNode) n).containsPath(path)))
            && (ind < path.getPathCount() - 1 || path.equals(new TreePath(getPath())));
    }

    public boolean isAttached() {
        // Attachment is true only if some ancestor overrides this to return true; reaching a null
        // parent first gives false.
        return parent != null && ((ProjectTreeNode) parent).isAttached();
    }

    protected static class RenameAction extends ActionBase {

        private JTree tree;

        public RenameAction(JTree tree, String typename, boolean controlDownload) {
            // A non-empty type name is appended after a space, giving for example "Rename Task";
            // an empty one leaves just "Rename".
            super("Rename" + (typename.isEmpty() ? "" : " " + typename));
            this.tree = tree;
            // The action is disabled only when controlDownload is set and the PLC state equals 2.
            setEnabled(!controlDownload || PlcManager.getPlcStateOrInit() != 2);
        }

        @Override
        public void performAction(ActionEvent ignored) {
            try {
                TreePath treePath = tree.getSelectionModel().getSelectionPath();
                if (treePath != null) {
                    // Editing is turned on for the tree, and the cell editor starts on the
                    // selected node. With setInvokesStopCellEditing, leaving the editor commits
                    // the new name instead of discarding it.
                    tree.setEditable(true);
                    tree.setInvokesStopCellEditing(true);
                    tree.startEditingAtPath(treePath);
                }
            } catch (Exception ex) {
                // Any failure is logged rather than thrown, so a failed rename leaves the tree as
                // it was.
                LegacyLogger.log(ex);
            }
        }
    }

    protected static final FileFilter taskGroupFilter = new FileFilter() {

        @Override
        public boolean accept(File f) {
            // Directories stay visible so the user can browse; among files, only those ending in
            // ".adtkl" are shown.
            return f.isDirectory() || f.getPath().endsWith(".adtkl");
        }

        @Override
        public String getDescription() {
            return "Task Group (.adtkl)";
        }
    };

    protected static void exportTaskLibraryStore() {
        // Stores the current task library store name under TASK_LIBRARY_STORES in the
        // export-scoped preferences.
        GridSettings.getPreferences(GridSettings.PreferenceScope.export).put("TASK_LIBRARY_STORES",
                TaskLibrary.getInstance().getTaskLibraryStoreName());
    }

}
