/*
 * Hierarchical table listing UDS definitions (recipes), kept sorted by a SortableTableModel
 * wrapped around a RecipeTableModel. Each main row has a button column that opens AddTagsDialog.
 * Expanding a row builds a child table from that row's TableModel through ChildTableFactory, and
 * the child's button column shows the selected child in ChildValueFrame. The table registers with
 * UDSDefinitions as a notifier and refreshes whenever run is called. destruct releases the model
 * and the notifier when the table is dropped, and copy and delete act on the selected definitions
 * and then refresh the table.
 */
package unnamed;

import com.renlalio.common.model.structures.UDSDefinitions;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.tooltip.ExpandedTipUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableModel;

public class RecipesTable extends HierarchicalTable implements Destructible, Runnable {

    // variables
    private CellStyle cellStyle = new CellStyle();
    /**
     * Created in the constructor after super, because the factory's constructor reads this table's
     * selection model.
     */
    private ChildTableFactory childFactory = null;

    // new instance action performed when a new instance button is clicked
    private Action newInstanceAction = new AbstractAction() {

        // Opens a new AddTagsDialog owned by the main frame on each button click.
        public void actionPerformed(ActionEvent e) {

            //create instance of UDS
            AddTagsDialog dialog = new AddTagsDialog(SwingUiHelper.getMainFrame(), true);

            if (!dialog.isVisible()) {
                dialog.setVisible(true);
            } else {
                dialog.toFront();
            }
        }
    };

    // action performed when a recipe instance is selected
    private Action showChildAction = new AbstractAction() {

        // Relies on getSelectedChildValue rather than the row in the event, so it shows the single
        // selected child row, or passes "" if there is none.
        public void actionPerformed(ActionEvent e) {

            // find and focus on selected recipe
            ChildValueFrame frame = ChildValueFrame.getInstance();
            frame.showFrame();
            frame.showChild(childFactory.getSelectedChildValue());
        }
    };

    public RecipesTable() {

        // wrap data vector to set table models
        super(new SortableTableModel(new RecipeTableModel()));
        childFactory = new ChildTableFactory();

        // set models and autosort
        SortableTableModel sorter = (SortableTableModel) getModel();
        // Comparators are always used, and rows re-sort automatically after model changes.
        sorter.setAlwaysUseComparators(true);
        sorter.setAutoResort(true);

        // turn off reordering
        getTableHeader().setReorderingAllowed(false);

        // register for UDS definition changes
        UDSDefinitions ud = UDSDefinitions.getInstance();
        ud.addNotifier(this);

        // make sure tool tips appear correctly
        ExpandedTipUtils.install(this);

        // make table sortable by clicking table colmn but not moveable
        setSortable(true);

        // only show vertical lines, not horizontal ones
        setShowHorizontalLines(false);
        setShowVerticalLines(true);
        setDoubleClickEnabled(false);
        setGridColor(new Color(200, 200, 200));
        setBackground(Color.white);
        setMarginBackground(Color.white);

        // set selection model
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // set columns widths
        getColumnModel().getColumn(RecipeTableModel.Column.RecipeName.ordinal()).setPreferredWidth(150);
        getColumnModel().getColumn(RecipeTableModel.Column.Comment.ordinal()).setPreferredWidth(350);
        getColumnModel().getColumn(RecipeTableModel.Column.NewInstance.ordinal()).setPreferredWidth(5);
        // The minimum width overrides the preferred 5, so this column is at least 63 pixels wide.
        getColumnModel().getColumn(RecipeTableModel.Column.NewInstance.ordinal()).setMinWidth(63);

        // The renderer installs itself on the column in its own constructor, so no reference needs
        // to be kept here.
        new ButtonCellEditorRenderer(this, newInstanceAction, RecipeTableModel.Column.NewInstance.ordinal());

        // children table 
        setComponentFactory(childFactory);

        //** mouse listeners **//
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!e.isPopupTrigger()) {
                    // allows you to double click to open
                    if (e.getClickCount() == 2) {
                        // A double click opens the definition dialog for the selected row.
                        openSelected();
                    }
                }
            }
        });
    }

    /**
     * Called by UDSDefinitions as a notifier whenever definitions change.
     */
    @Override
    public void run() {
        refreshTable();
    }

    public void openSelected() {
        int selectedRow = getSelectedRow();
        if (selectedRow >= 0) {
            // Column 0 of the selected view row is used as the definition name.
            String structName = (String) getValueAt(selectedRow, 0);
            UdsDefinitionDialog dialog = new UdsDefinitionDialog(this, structName, true);
            dialog.setVisible(true);
        }
    }

    public void copySelected() {
        // Rows are boxed so they can be sorted descending with a Comparator; a selection of {1, 4,
        // 2} is processed as 4, 2, 1.
        Integer selected[] = Arrays.stream(getSelectedRows()).boxed().toArray(Integer[]::new);
        Arrays.sort(selected, Collections.reverseOrder());
        for (int row : selected) {
            String udsDefinitionName = (String) getValueAt(row, RecipeTableModel.Column.UDSName.ordinal());

            // Each copy is made by name; the table refreshes once, after all copies.
            UDSDefinitions.getInstance().makeCopy(udsDefinitionName);
        }
        refreshTable();
    }

    public void deleteSelected() {
        Integer selected[] = Arrays.stream(getSelectedRows()).boxed().toArray(Integer[]::new);
        Arrays.sort(selected, Collections.reverseOrder());

        // Names are read through getValueAt before anything changes, so the view row indexes still
        // match.
        List<String> recipes = Stream.of(selected).map(row -> (String) getValueAt(row, RecipeTableModel.Column.UDSName.ordinal()))
                .collect(Collectors.toList());

        // Error check for deleting UDS's within UDS's
        List<String> errorCheck = recipes.stream().filter(recipe -> UDSDefinitions.getInstance().isNested(recipe)).collect(Collectors.toList());

        // If any selected definition is nested in another, the whole deletion is refused,
        // including the other selected definitions.
        if (!errorCheck.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "One or more selected UDS definitions are referenced by other UDS definitions and cannot be deleted.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // definitions that have tag instances, which are deleted with them
        List<String> filters = recipes.stream().filter(recipe -> TagUtils.hasStructureType(recipe, false)).collect(Collectors.toList());

        boolean cancel = false;
        // 0 equals JOptionPane.OK_OPTION; both Cancel and closing the prompt (CLOSED_OPTION, -1)
        // count as cancel.
        final int OK = 0;
        if (!filters.isEmpty()) {
            int option = JOptionPane.showConfirmDialog(this,
                    "One or more selected UDS definitions have instances of tags which will also be deleted.\nDo you want to continue?",
                    "Deleting UDS",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            cancel = option != OK;
        }

        if (!cancel) {
            // All selected names are deleted in one call; the prompt above appears only when some
            // of them have tag instances.
            UDSDefinitions.getInstance().deleteDefinition(recipes);
            refreshTable();
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Takes the parent's background once the table is attached, and super.addNotify runs first
        // so the table is attached before its parent is read.
        cellStyle.setBackground(getParent().getBackground());
    }

    @Override
    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        // One shared CellStyle is returned for every cell, including cells in the child tables.
        return cellStyle;
    }

    // makes scroll pane work with table
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The viewport is sized to the whole table, so the outer scroll pane scrolls instead of
        // the table shrinking.
        return getPreferredSize();
    }

    public TableModel getActualModel() {
        return TableModelWrapperUtils.getActualTableModel(getModel());
    }

    @Override
    public int getActualRowAt(int row) {
        // Maps a sorted view row through the wrapper to its row in the RecipeTableModel.
        return TableModelWrapperUtils.getActualRowAt(getModel(), row);
    }

    public void refreshTable() {
        RecipeTableModel model = (RecipeTableModel) getActualModel();
        // The inner model is notified first so the sorter sees the new rows, then resort applies
        // the sort order to them.
        model.fireTableDataChanged();
        ((SortableTableModel) getModel()).resort();
    }

    @Override
    public void destruct() {
        RecipeTableModel model = (RecipeTableModel) getActualModel();
        model.destruct();

        UDSDefinitions ud = UDSDefinitions.getInstance();
        if (ud != null) {
            ud.removeNotifier(this);
        }
    }

    private class ChildTableFactory implements HierarchicalTableComponentFactory {

        /**
         * Starts with the main table's selection model; each child table's model joins on creation
         * and leaves on destruction.
         */
        private ListSelectionModelGroup selectionGroup = new ListSelectionModelGroup();
        private LinkedList<HierarchicalTable> childTables = new LinkedList();

        private ChildTableFactory() {
            selectionGroup.add(getSelectionModel());
        }

        public Component createChildComponent(final HierarchicalTable table, Object row, int rowIndex) {
            // A null row gets an empty JPanel in place of a child table.
            if (row == null) {
                return new JPanel();
            }

            // The row object itself serves as the child table's model.
            HierarchicalTable childTable = new HierarchicalTable((TableModel) row) {
                // make scroll pange work with table
                public Dimension getPreferredScrollableViewportSize() {
                    return getPreferredSize();
                }

                public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
                    return cellStyle;
                }
            };

            // Column 2 of each child table gets a button that runs showChildAction.
            new ButtonCellEditorRenderer(childTable, showChildAction, 2);

            // using same column indexes as main table
            childTable.getColumnModel().getColumn(RecipeTableModel.Column.RecipeName.ordinal()).setPreferredWidth(150);
            childTable.getColumnModel().getColumn(RecipeTableModel.Column.Comment.ordinal()).setPreferredWidth(350);
            childTable.getColumnModel().getColumn(RecipeTableModel.Column.NewInstance.ordinal()).setPreferredWidth(35);

            // disable the cell renderer manager for child tables
            childTable.setCellRendererManagerEnabled(false);

            childTable.setShowHorizontalLines(false);
            childTable.setShowVerticalLines(true);
            childTable.setGridColor(new Color(200, 200, 200));
            childTable.setBackground(Color.white);
            childTable.setMarginBackground(Color.white);

            // listen for resizes, revalidate (i.e. show and fix scroll bars on parent)
            childTable.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    // Revalidating the outer table lets its scroll bars follow the child's new
                    // height.
                    RecipesTable.this.revalidate();
                }
            });

            // turn off standard column dragging
            childTable.getTableHeader().setReorderingAllowed(false);

            childTables.add(childTable);

            selectionGroup.add(childTable.getSelectionModel());

            JScrollPane scrollPane = new JScrollPane(childTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // With no scroll bars and no wheel listeners, the child's scroll pane no longer takes
            // wheel events, so AWT delivers them to the nearest ancestor that listens, such as the
            // outer scroll pane.
            Stream.of(scrollPane.getMouseWheelListeners()).forEach(listener -> scrollPane.removeMouseWheelListener(listener));
            return new TreeLikeHierarchicalPanel(scrollPane);
        }

        public String getSelectedChildValue() {
            String value = "";

            // If several children have exactly one selected row, the last one in creation order
            // wins; the result is "" when none does.
            for (HierarchicalTable child : childTables) {
                if (child.getSelectedRowCount() == 1) {
                    value = (String) child.getValueAt(child.getSelectedRow(), 0);                    
                }
            }

            return value;
        }

        public void destroyChildComponent(HierarchicalTable table, Component child, int rowIndex) {
            // An empty JPanel made for a null row holds no child table to undo.
            if (!(child instanceof TreeLikeHierarchicalPanel)) {
                return;
            }

            // Undoes createChildComponent: the panel's first component is the scroll pane built
            // there, and its view is the child table.
            JScrollPane scrollPane = (JScrollPane) ((TreeLikeHierarchicalPanel) child).getComponents()[0];
            HierarchicalTable childTable = (HierarchicalTable) scrollPane.getViewport().getView();
            selectionGroup.remove(childTable.getSelectionModel());

            // Dropping the table here keeps getSelectedChildValue from reading children that have
            // been destroyed.
            childTables.remove(childTable);
        }
    }
}
