/*
 * Stand-in helper, not a JIDE class: the shared part of the FilterableTableModel and
 * SortableTableModel stand-ins. It wraps a table model, listens to it, and hands columns and cells
 * on to it through the row map of getActualRowAt.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class TableModelWrapperBase extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    protected final TableModel model;

    protected TableModelWrapperBase(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    @Override
    public TableModel getActualModel() {
        return model;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getActualRowAt(row), column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(getActualRowAt(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, getActualRowAt(row), column);
    }
}
