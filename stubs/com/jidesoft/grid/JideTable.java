/*
 * Stand-in for the commercial JIDE Grids JideTable: a JTable that applies the cell styles of a
 * StyleModel, sorts on a header click when its model is sortable, and maps view rows to model rows.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
    /** Clicks that start an edit; left at 1, each cell editor's own count decides. */
    private int clickCountToStart = 1;
    private boolean autoStartCellEditing = true;
    private boolean sortable;
    private boolean nestedTableHeader;
    private final MouseAdapter sortOnClick = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            int column = columnAtPoint(e.getPoint());
            TableModel model = getModel();
            if (sortable && column >= 0 && model instanceof SortableTableModel) {
                ((SortableTableModel) model).toggleSortOrder(convertColumnIndexToModel(column));
            }
        }
    };

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    public void setAutoStartCellEditing(boolean autoStartCellEditing) {
        this.autoStartCellEditing = autoStartCellEditing;
        putClientProperty("JTable.autoStartsEdit", autoStartCellEditing);
    }

    public void setAlwaysRequestFocusForEditor(boolean alwaysRequestFocus) {
        setSurrendersFocusOnKeystroke(alwaysRequestFocus);
    }

    public void setRowResizable(boolean rowResizable) {
    }

    public void setCellRendererManagerEnabled(boolean enabled) {
    }

    public void setCellEditorManagerEnabled(boolean enabled) {
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(sortOnClick);
            if (sortable) {
                getTableHeader().addMouseListener(sortOnClick);
            }
        }
    }

    public void setNestedTableHeader(boolean nested) {
        if (nested && !nestedTableHeader) {
            setTableHeader(new NestedTableHeader(getColumnModel()));
            setSortable(sortable);
        }
        this.nestedTableHeader = nested;
    }

    public void setFillsGrids(boolean fillsGrids) {
        setFillsViewportHeight(fillsGrids);
    }

    public void setTablePrinting(boolean tablePrinting) {
    }

    public void setShowSortOrderNumber(boolean show) {
    }

    public int getActualRowAt(int row) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), row);
    }

    /** The style of a cell: the model's where it is a StyleModel, else none. */
    public CellStyle getCellStyleAt(int row, int column) {
        TableModel model = getModel();
        if (!(model instanceof StyleModel)) {
            model = TableModelWrapperUtils.getActualTableModel(model, StyleModel.class);
            row = TableModelWrapperUtils.getActualRowAt(getModel(), row);
        }
        if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
            return ((StyleModel) model).getCellStyleAt(row, convertColumnIndexToModel(column));
        }
        return null;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        CellStyle style = getCellStyleAt(row, column);
        if (style != null) {
            style.apply(component, isCellSelected(row, column));
        }
        return component;
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        return configureEditorComponent(row, column, super.prepareEditor(editor, row, column));
    }

    /** Lets subclasses adjust, or replace, the editor component before editing starts. */
    protected Component configureEditorComponent(int row, int column, Component editorComponent) {
        return editorComponent;
    }

    @Override
    public boolean editCellAt(int row, int column, java.util.EventObject e) {
        if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < clickCountToStart) {
            return false;
        }
        if (e instanceof java.awt.event.KeyEvent && !autoStartCellEditing) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }
}
