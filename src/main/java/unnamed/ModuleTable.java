/*
 * Displays a chassis as a single-row table whose cells are ModuleCell components supplied by
 * ChassisTableModel, which every method here casts the model to. The constructor installs
 * renderers and editors that hand the cell objects themselves to Swing, so each cell paints and
 * edits itself, and it sizes each row to its tallest cell. Column 0 gets a click-aware editor that
 * passes the click position, in cell coordinates, to a ChassisModuleCell. Flag, selection and
 * cleanup calls go straight to the model, and every paint first refreshes all cells held by the
 * model.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor.TableTagSource;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.jidesoft.grid.JideTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Table showing one cell per module of a chassis.
 */
public class ModuleTable extends JideTable implements TableTagSource {

    /**
     * The model must be a ChassisTableModel whose values are ModuleCell objects or null, since
     * later casts assume it; the column setup below depends on the model already being set.
     */
    public ModuleTable(TableModel model) {
        setModel(model);

        //Set up table and row level info
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFocusable(true);
        // With one click to start and auto-start editing, a single click opens the cell editor,
        // which is how clicks reach the cell components.
        setClickCountToStart(1);
        setAutoStartCellEditing(true);
        setAlwaysRequestFocusForEditor(true);

        // Column 0 holds the slot 0 cell and gets the editor that remembers where the mouse was
        // clicked; the other columns use the plain editor.
        getColumnModel().getColumn(0).setCellRenderer(new ModuleCellRenderer());
        getColumnModel().getColumn(0).setCellEditor(new MouseAwareCellEditor());
        for (int colIdx = 1; colIdx < getColumnCount(); colIdx++) {
            getColumnModel().getColumn(colIdx).setCellRenderer(new ModuleCellRenderer());
            getColumnModel().getColumn(colIdx).setCellEditor(new ModuleCellEditor());
        }

        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);
        setRowResizable(true);

        //Add listeners
        addMouseListener(new PopupTriggerAdapter() {
            @Override
            public void mouseReleased(MouseEvent event) {

                // The popup check is made on the release, or on a press that is the platform's
                // popup trigger.
                if (event.isPopupTrigger()) {

                    ModuleContextMenu contextMenu = new ModuleContextMenu(event.getComponent(), event.getPoint());
                    contextMenu.show(event.getComponent(), event.getX(), event.getY());
                } else {
                    // Unless the control key is held down, a plain release clears the
                    // selections held by every cell before the row is selected again below.
                    if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != MouseEvent.CTRL_DOWN_MASK)
                        clearSelections();
                }
                // rowAtPoint returns -1 outside the rows, so the row selection changes only for a
                // release inside a row.
                int row = rowAtPoint(event.getPoint());
                // released outside of any row
                if (row != -1) {
                    setRowSelectionInterval(row, row);
                }
            }
        });

        //Resize the rows
        int rows = getRowCount();
        // Each row height is the largest preferred height of its non-null cells plus the row
        // margin; for example, cells preferring 40 and 60 pixels with a margin of 1 give a row of
        // 61.
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            int columnCount = getColumnCount();
            for (int column = 0; column < columnCount; column++) {
                Object obj = getValueAt(row, column);
                if (obj == null) continue;
                ModuleCell cell = (ModuleCell) obj;
                int preferredHeight = cell.getPreferredSize().height;
                rowHeight = Math.max(rowHeight, preferredHeight);
            }
            setRowHeight(row, rowHeight + getRowMargin());
        }
    }


    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Reporting the full preferred size lets an enclosing scroll pane size its viewport to
        // show the whole table.
        return getPreferredSize();
    }

    public void cleanUp() {
        ((ChassisTableModel) getModel()).cleanUp();
    }


    protected void setAllFlags(boolean flag) {
        final TableModel tableModel = getModel();
        ((ChassisTableModel) tableModel).setAllFlags(flag);
    }

    protected void setAllFlagsAlt(boolean on) {
        final TableModel tableModel = getModel();
        ((ChassisTableModel) tableModel).setAllFlagsAlt(on);
    }

    /**
     * Does nothing when no row is selected; otherwise the model flags the selected points of the
     * module in the selected column (its position in the model's module list).
     */
    protected void setSelectedRowFlag(boolean flag) {
        if (getSelectedRow() != -1 && getSelectedColumn() != -1) {
            final TableModel tableModel = getModel();
            ((ChassisTableModel) tableModel).setRowFlag(flag, getSelectedColumn());
        }
    }

    protected void clearSelections() {
        final TableModel tableModel = getModel();
        ((ChassisTableModel) tableModel).clearSelections();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component comp = super.prepareRenderer(renderer, row, column);
        if (comp != null) {
            // Both branches set the table background, so every row gets the same background and
            // black text whatever its parity.
            if (row % 2 == 0) {
                comp.setBackground(getBackground());
            } else {
                comp.setBackground(getBackground());
            }

            comp.setForeground(Color.BLACK);


        }

        return comp;
    }

    public JTextComponent getTextComponentForEditorComponent(Component component) {
        return null;
    }

    @Override
    public JTable getTable() {
        return this;
    }

    @Override
    public List<AdcAbstractTag> getRowTags(int row) {
        // The model reports a single row, so row 0 carries the tags of every module cell and any
        // other row returns an empty list.
        return row == 0 ? ((ChassisTableModel) getModel()).getTags() : Collections.emptyList();
    }

    @Override
    public void paintComponent(Graphics g) {
        final ChassisTableModel model = (ChassisTableModel) getModel();
        // Every cell refreshes itself before the table paints, so the displayed values track the
        // modules on each repaint.
        model.moduleCellIterator().forEachRemaining((cell)->{
            cell.refresh();
        });
        super.paintComponent(g);
    }

    @Override
    public Component getComponent() {
        return getTable();
    }

    /**
     * Returns the value itself as the rendering component and ignores selection and focus; a value
     * that is not a ModuleCell fails the cast.
     */
    public class ModuleCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return (ModuleCell) value;
        }
    }

    /**
     * Edits by showing the cell component itself; the editor value is the same ModuleCell object
     * that was shown, so editing acts on state inside the cell.
     */
    public class ModuleCellEditor extends AbstractCellEditor implements TableCellEditor {

        private ModuleCell cellValue;

        public ModuleCellEditor() {
            super();
        }

        @Override
        public Object getCellEditorValue() {
            return cellValue;
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            // Any event, including keystrokes and programmatic starts, may begin editing.
            return true;
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }

        @Override
        public void cancelCellEditing() {
            super.cancelCellEditing();
        }

        @Override
        public void addCellEditorListener(CellEditorListener lr) {
            super.addCellEditorListener(lr);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener lr) {
            super.removeCellEditorListener(lr);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            cellValue = (ModuleCell) value;
            return cellValue;
        }
    }

    /**
     * Extends the base editor with the click point, so that column 0's ChassisModuleCell can begin
     * editing where the user clicked.
     */
    public class MouseAwareCellEditor extends ModuleCellEditor {

        Point clickPoint;

        public MouseAwareCellEditor() {
            super();
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            // Stores the point in table coordinates; a non-mouse start sets it to null so no
            // earlier click is passed on.
            clickPoint = (event instanceof MouseEvent) ? ((MouseEvent) event).getPoint() : null;
            return true;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // let parent class do the hard-work
            ChassisModuleCell editor = (ChassisModuleCell) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            // The bounds exclude the intercell spacing, so clicks on the grid lines between cells
            // are not passed on.
            final Rectangle cellBounds = table.getCellRect(row, column, false);

            if (clickPoint != null && cellBounds.contains(clickPoint)) {
                // we previously stored the click point based on the event we got,
                // so translate it into cell coordinates and hand it to the editor

                clickPoint.x -= cellBounds.getX();
                // For example, a click at (130, 12) in a cell whose bounds start at (100, 0)
                // becomes (30, 12); the point is changed in place, and each mouse event stores a
                // new Point from getPoint.
                clickPoint.y -= cellBounds.getY();

                editor.startEditAt(clickPoint, cellBounds.getLocation(), table);
            }
            return editor;
        }
    }
}
