/*
 * A tree node for one task in a task library. It backs a context menu for viewing, copying into
 * another group, renaming, deleting, clipboard actions and editing properties. "View" opens a
 * modal ladder-task dialog, with the task's tag dictionary installed globally while the dialog is
 * open. Its "View Tags" button opens a read-only tag table that can be expanded level by level.
 * The nested classes supply that table: NestedTaskTable renders each level, and a TagTableModel or
 * StructureTableModel supplies each level's rows and child models, so expanding a row builds
 * another model and table one level down.
 */
package unnamed;

import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.project.TaskLibrary.LibraryTask;
import com.renlalio.common.model.project.TaskLibrary.TaskGroup;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class LibraryTaskNode extends TaskNode {

    LibraryTaskNode(TaskLibrary.LibraryTask linkedTask) {
        super(linkedTask);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Builds a new menu on each call. The "Create Task in" submenu has one entry per child of the
     * root's first child, and each entry hands this node and that child to the tree's
     * TreeTransferHandler.
     */
    @Override
    public JPopupMenu createPopupMenu(JTree tree) {
        JMenu copyTo = new JMenu("Create Task in");
        // The tree model must be a DefaultTreeModel whose root is a ProjectTreeNode, or these
        // casts throw.
        ProjectTreeNode root = (ProjectTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        Collections.list(root.getFirstChild().children()).forEach(child -> {
            copyTo.add(new ActionBase(child.toString()) {
                @Override
                public void performAction(ActionEvent e) {
                    ((TreeTransferHandler) tree.getTransferHandler()).transferBetweenNodes(tree, LibraryTaskNode.this, (ProjectTreeNode) child);
                }
            });
        });
        JPopupMenu popupMenu = new JPopupMenu();
        // "View" reuses refresh(), which opens the blocking task dialog rather than reloading
        // anything.
        popupMenu.add(ActionBase.create("View", e -> refresh()));
        popupMenu.add(copyTo);
        popupMenu.add(new ProjectTreeNode.RenameAction(tree, "", false));
        popupMenu.add(DeleteAction.getInstance());
        popupMenu.addSeparator();
        popupMenu.add(CutAction.getInstance());
        popupMenu.add(CopyAction.getInstance());
        popupMenu.add(PasteAction.getInstance());
        popupMenu.addSeparator();
        popupMenu.add(new AbstractAction("Properties") {
            @Override
            public void actionPerformed(ActionEvent e) {
                LibraryTask task = (LibraryTask) getUserObject();
                ProjectTreeNode.NodeProperties props = new PropertiesDialog(tree, "Library Task", task.getTaskName(), task.getComment()).getProperties();
                // A null result means the dialog was dismissed, so nothing is applied.
                if (props != null) {
                    applyProperties(tree, props);
                }
            }
        });
        return popupMenu;
    }

    @Override
    public void applyProperties(JTree tree, ProjectTreeNode.NodeProperties props) {
        LibraryTask task = (LibraryTask) getUserObject();
        boolean needRepaint = false;
        String name = props.getName();
        // equals is called on the task's current values, so a task whose name or comment is null
        // would throw here.
        if (!task.getTaskName().equals(name)) {
            task.setTaskName(name);
            needRepaint = true;
        }
        String comment = props.getComment();
        if (!task.getComment().equals(comment)) {
            task.setComment(comment);
            needRepaint = true;
        }
        if (needRepaint) {
            ((ProjectTreeNode) getParent()).onDoubleClick();
        }
        ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }

    /**
     * Deletes this task after the user confirms. Any answer other than YES (0), including closing
     * the dialog, leaves the task in place.
     */
    @Override
    public void performAction(ActionEvent e) {
        if (JOptionPane.showConfirmDialog(SwingUiHelper.windowOf((Component) ((JComponent) e.getSource())),
            "Are you sure you want to delete the library task '"
            + this + "'?", "Delete Library Task", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        // The task is removed from the TaskGroup model and its node from the tree before the
        // parent is refreshed. The parent is captured first because removeNodeFromParent detaches
        // this node, so getParent() would return null afterwards.
        ProjectTreeNode parent = (ProjectTreeNode) getParent();
        ((TaskGroup) parent.getUserObject()).remove((LibraryTask) getUserObject());
        ((DefaultTreeModel) ((JTree) e.getSource()).getModel()).removeNodeFromParent(this);
        parent.onDoubleClick();
    }

    @Override
    public void refresh() {
        LibraryTask task = (LibraryTask) getUserObject();
        LadderTaskPanel panel = new LadderTaskPanel(task, true);
        BaseDialog dialog = new BaseDialog(MainWindow.getInstance(), "Library Task - " + task.getTaskName(), true);
        dialog.setIconImage(ResourceLoader.loadImage("apps/images/task_editor.png"));
        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener((ActionEvent e) -> {
            dialog.dispose();
        });
        dialog.addButton(closeBtn);
        dialog.setDefaultButton(closeBtn);
        JButton viewTagsBtn = new JButton("View Tags");
        dialog.addExtraButton(viewTagsBtn);

        TagNameDictionary dict = task.getDictionary();
        viewTagsBtn.addActionListener((ActionEvent e) -> {
            // Structure element tags are filtered out so the top level lists only tags that stand
            // alone. Structure members appear when their parent row is expanded.
            showTableDialog(new TagTableModel(dict.values().stream().filter((tag) -> {
                return !tag.isStructureElement();
            }).collect(Collectors.toList())), null);
        });

        Container contentPane = dialog.getContentPane();
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add((Component) panel.getMonitorView(), BorderLayout.NORTH);
        dialog.setSize(800, 600);
        // setVisible blocks on a modal dialog, so the task's dictionary is current exactly while
        // the dialog is open. It is reset to null and the panel torn down only after the Close
        // button disposes the dialog.
        AdcSystem.setTagnameDictionary(dict);
        dialog.setVisible(true);
        AdcSystem.setTagnameDictionary(null);
        panel.teardown();
    }

    @Override
    public boolean isNameAvailable(ProjectTreeNode.NodeProperties props, ProjectTreeNode newFirstChild) {
        String newName = props.getName();
        if (newFirstChild != this && getProperties().getName().equalsIgnoreCase(newName)) {
            JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(), "The name '"
                + newName + "' already exists in the same group.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public ProjectTreeNode getParentGroup() {
        return (ProjectTreeNode) this.parent;
    }

    @Override
    public TransferFlavor.FlavorKind getTransferHandler() {
        return TransferFlavor.FlavorKind.LIBTASK;
    }

    @Override
    public void collapsePath(JTree pjtTree, TreePath tp) {
        ((ProjectTreeNode) parent).collapsePath(pjtTree, tp);
    }

    @Override
    public String getDescription() {
        return "<html><b>" + ((LibraryTask) getUserObject()).getTaskName() + "</b></html>";
    }

    /**
     * Shows any tag table model in a modal, packed dialog titled by model.getTitle(). The optional
     * north component shrinks the table's preferred area from 600x400 to 500x300 and sits above
     * it. Every call site passes null, so the larger size is used.
     */
    private void showTableDialog(TagTableModelBase<?> model, Component north) {
        NestedTaskTable table = new NestedTaskTable(model, null);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(north == null ? new Dimension(600, 400) : new Dimension(500, 300));
        BaseDialog dialog = new BaseDialog(SwingUiHelper.activeWindow(), model.getTitle(), true);
        dialog.setIconImage(ResourceLoader.loadImage("apps/images/task_editor.png"));
        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener((ActionEvent e) -> {
            dialog.dispose();
        });
        dialog.addButton(closeBtn);
        dialog.setDefaultButton(closeBtn);
        Container contentPane = dialog.getContentPane();
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        if (north != null) {
            contentPane.add(north, BorderLayout.NORTH);
        }
        contentPane.add(scrollPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * A read-only, single-selection hierarchical table used at every nesting level. Child tables
     * are built by its component factory from the models returned by getChildValueAt.
     */
    class NestedTaskTable extends HierarchicalTable {

        private ListSelectionModelGroup selectionGroup;
        private CellStyle cellStyle;

        private NestedTaskTable(TagTableModelBase<?> model, NestedTaskTable owner) {
            super((TableModel) model);
            // A top-level table creates the selection group and each nested table joins its
            // owner's group, so the tables at every level share a single group.
            selectionGroup = (owner != null) ? owner.selectionGroup : new ListSelectionModelGroup();
            selectionGroup.add(getSelectionModel());
            setCellRendererManagerEnabled(false);
            setDoubleClickEnabled(false);
            setShowSortOrderNumber(false);
            setShowHorizontalLines(false);
            setShowVerticalLines(true);
            setMarginBackground(Color.white);
            setGridColor(new Color(200, 200, 200));
            getTableHeader().setReorderingAllowed(false);
            setComponentFactory(new NestedTableComponentFactory());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addMouseListener(new PopupTriggerAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    Point p = e.getPoint();
                    NestedTaskTable table = NestedTaskTable.this;
                    int row = table.rowAtPoint(p);
                    // Selects the row under the pointer before any popup is shown, so a
                    // right-click acts on the clicked row rather than on the previous selection.
                    if (row >= 0 && table.getSelectedRow() != row) {
                        table.setRowSelectionInterval(row, row);
                    }
                    // The table model may be wrapped, for example for sorting. So the actual model
                    // is unwrapped, and the view row is mapped to the model row before the tag is
                    // looked up.
                    TableModel tableModel = TableModelWrapperUtils.getActualTableModel(table.getModel());
                    AdcAbstractTag tag = tableModel instanceof TagTableModel ? ((TagTableModel) tableModel).getTagAt(
                        table.getActualRowAt(row)) : null;
                    // The menu is offered only on the platform's popup trigger, inside the table's
                    // bounds, and for a structure tag. The bounds check excludes releases that
                    // fall below the last row.
                    if (e.isPopupTrigger() && p.x < table.getWidth() && p.y < table.getHeight() && tag != null && tag.isStructure()) {
                        JPopupMenu menu = new JPopupMenu();
                        menu.add(new ActionBase("Show Structure Definition") {
                            @Override
                            public void performAction(ActionEvent e) {
                                // Opens a separate dialog for the tag's structure definition,
                                // resolving nested structure types through the current project's
                                // data type database.
                                showTableDialog(new StructureTableModel(ProjectManager.getTagnameDictionary().getUDSDefinitions().getStructure(tag.getStructureTypeName()),
                                    AppContext.getCurrentProject().getTagnameDictionary().getUDSDefinitions()), null);
                            }
                        });
                        menu.show(table, p.x, p.y);
                    }
                }
            });
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public CellStyle getCellStyleAt(int row, int column) {
            if (cellStyle == null) {
                cellStyle = new CellStyle();
                cellStyle.setBackground(getParent().getBackground());
            }
            Class<?> clazz = getColumnClass(column);
            cellStyle.setHorizontalAlignment(clazz == Integer.class ? SwingConstants.RIGHT
                : (clazz == Boolean.class ? SwingConstants.CENTER : SwingConstants.LEFT));
            return cellStyle;
        }

        private class NestedTableComponentFactory implements HierarchicalTableComponentFactory {

            @Override
            public Component createChildComponent(HierarchicalTable parent, Object value, int i) {
                NestedTaskTable table = new NestedTaskTable((TagTableModelBase<?>) value, (NestedTaskTable) parent);
                table.setComponentFactory(new NestedTableComponentFactory());
                // When the child table resizes, the parent table is revalidated so the expanded
                // row's height follows the child's new size.
                table.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        parent.revalidate();
                    }
                });
                JScrollPane scrollPane = new JScrollPane(table);
                scrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                // With its wheel listeners removed, the scroll pane passes wheel events to the
                // nearest enclosing component that listens, so the wheel scrolls the outer table
                // instead of stopping at the nested one.
                Stream.of(scrollPane.getMouseWheelListeners()).forEach((l) -> {
                    scrollPane.removeMouseWheelListener(l);
                });
                TreeLikeHierarchicalPanel treeLikeComponent = new TreeLikeHierarchicalPanel(scrollPane);
                treeLikeComponent.setBackground(table.getMarginBackground());
                treeLikeComponent.setOpaque(true);
                return treeLikeComponent;
            }

            @Override
            public void destroyChildComponent(HierarchicalTable hie, Component cmpnt, int i) {
                removeFromGroup(cmpnt);
            }

            private void removeFromGroup(Component c) {
                if (c instanceof NestedTaskTable) {
                    selectionGroup.remove(((NestedTaskTable) c).getSelectionModel());
                }
                if (c instanceof Container) {
                    for (Component child : ((Container) c).getComponents()) {
                        removeFromGroup(child);
                    }
                }
            }
        }
    }

    /**
     * Base for the read-only models. A subclass supplies a function that turns its source value
     * into one Object[] row per item, together with the column names.
     */
    static abstract class TagTableModelBase<T> extends DefaultTableModel implements HierarchicalTableModel {

        private TagTableModelBase(T value, Function<T, Stream<Object[]>> func, Object[] cols) {
            // The generator builds an Object[][] of the stream's size, so an empty source gives a
            // table with columns but no rows.
            super(func.apply(value).toArray((length) -> {
                return new Object[length][];
            }), cols);
            // This call runs inside the base constructor, before the subclass constructor body and
            // its field initializers. A subclass must therefore store what getChildValueAt and
            // hasChild need here, and must not re-initialise those fields in declarations.
            populateRows(value);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        abstract String getTitle();

        abstract void populateRows(T arg);

        /**
         * Whether a row shows an expand control depends only on the subclass's hasChild.
         */
        public boolean isExpandable(int i) {
            return hasChild(i);
        }

        public boolean isHierarchical(int i) {
            return true;
        }
    }

    /**
     * Lists tags as name and display type rows. The tag list is kept alongside the rows so
     * expansion and popups can reach the tag objects themselves.
     */
    static class TagTableModel extends TagTableModelBase<Collection<AdcAbstractTag>> {

        private List<AdcAbstractTag> tags;

        private TagTableModel(Collection<AdcAbstractTag> t) {
            super(t, (tagList) -> {
                return tagList.stream().map((tag) -> {
                    return new Object[]{tag.getStructElementName(), tag.getDisplayDataType()};
                });
            }, new Object[]{"Name", "Type"});
        }

        void setTags(Collection<AdcAbstractTag> t) {
            // Copies the collection into a list so tags can be reached by row index, in the same
            // order as the rows built from the same collection.
            this.tags = t.stream().collect(Collectors.toList());
        }

        /**
         * Builds the child model for an expanded row. An array tag gives one AdcArrayTag per
         * index, and any other tag gives its structure element tags. It is only reached for rows
         * where hasChild is true.
         */
        public Object getChildValueAt(int row) {
            AdcAbstractTag tag = tags.get(row);
            if (tag.isArrayTag()) {
                AdcArray arr = (AdcArray) tag.getInitValue();
                ArrayList<AdcAbstractTag> list = new ArrayList<>();
                // walks the array indices until getNextIndex returns null
                Stream.iterate(arr.getFirstIndex(), (index) -> {
                    return arr.getNextIndex(index);
                }).allMatch((index) -> {
                    return index != null && list.add(new AdcArrayTag(tag, index));
                });
                return new TagTableModel(list);
            }
            return new TagTableModel(tag.getStructElementTags());
        }

        @Override
        public boolean hasChild(int row) {
            AdcAbstractTag tag = tags.get(row);
            return tag.isArrayTag() || tag.isStructure();
        }

        @Override
        String getTitle() {
            return "Tags";
        }

        AdcAbstractTag getTagAt(int row) {
            // Out-of-range rows, including the -1 from a click below the last row, give null
            // instead of throwing.
            return row >= 0 && row < tags.size() ? tags.get(row) : null;
        }

        @Override
        void populateRows(Collection<AdcAbstractTag> value) {
            setTags(value);
        }
    }

    /**
     * Lists a structure definition's elements in five columns: name, basic type, array flag, first
     * dimension (or 0) and comment. Elements whose type is itself a structure can be expanded
     * through the shared UDSDefinitions.
     */
    static class StructureTableModel extends TagTableModelBase<StructElementDef> {

        private StructElementDef element;
        private UDSDefinitions definitions;

        StructureTableModel(Structure struct, UDSDefinitions defns) {
            super(struct.getDefinition(), (def) -> {
                return IntStream.range(0, def.getElementCount()).mapToObj((index) -> {
                    // Only the first dimension is shown. For an element with dimensions {10, 4},
                    // the Elements column reads 10.
                    return new Object[]{def.getElementName(index), def.getBasicElementType(index),
                        TagUtils.isArrayType(def.getElementDataType(index)), def.getDimensions(index).length > 0
                            ? def.getDimensions(index)[0] : 0, def.getElementComment(index)};
                });
            }, new Object[]{"Name", "Type", "Array", "Elements", "Comment"});

            // Assigned after super(), whereas element was already set by populateRows during the
            // base constructor.
            this.definitions = defns;
        }

        void setElementDef(StructElementDef def) {
            this.element = def;
        }

        // the element count is only shown for array elements
        @Override
        public Object getValueAt(int row, int column) {
            // This casts column 2 to Boolean, so it relies on that column always holding the array
            // flag.
            return column == 3 && !((Boolean) super.getValueAt(row, 2)) ? null : super.getValueAt(row, column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // These classes drive the alignment chosen in NestedTaskTable.getCellStyleAt: the
            // array flag is centred and the element count right-aligned.
            return column == 2 ? Boolean.class : (column == 3 ? Integer.class : Object.class);
        }

        public Object getChildValueAt(int row) {
            // A null type name marks a non-structure element, and hasChild keeps such rows from
            // being expanded.
            String name = element.getStructureTypeName(row);
            return new StructureTableModel(definitions.getStructure(name), definitions);
        }

        @Override
        public boolean hasChild(int row) {
            return element.getStructureTypeName(row) != null;
        }

        @Override
        String getTitle() {
            return "Structure";
        }

        @Override
        void populateRows(StructElementDef value) {
            setElementDef(value);
        }
    }
}
