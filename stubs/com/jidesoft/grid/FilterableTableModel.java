/*
 * Stand-in for the commercial JIDE Grids FilterableTableModel: wraps a table model and shows only
 * the rows its column filters let through. A row passes a column when no filter is set on it or
 * at least one of the column's filters does not filter the row's value out; it is shown when it
 * passes every column. Filters apply on refresh().
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class FilterableTableModel extends TableModelWrapperBase {
    private final Map<Integer, List<AbstractTableFilter<?>>> filters = new HashMap<>();
    private final List<Integer> rows = new ArrayList<>();

    public FilterableTableModel(TableModel model) {
        super(model);
        filter();
    }

    public void addFilter(int column, AbstractTableFilter<?> filter) {
        filters.computeIfAbsent(column, c -> new ArrayList<>()).add(filter);
    }

    public void removeAllFilters(int column) {
        filters.remove(column);
    }

    public void removeAllFilters() {
        filters.clear();
    }

    public void refresh() {
        filter();
        fireTableDataChanged();
    }

    void filter() {
        rows.clear();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (passes(row)) {
                rows.add(row);
            }
        }
    }

    /** Whether the model row is shown. */
    protected boolean passes(int row) {
        for (Map.Entry<Integer, List<AbstractTableFilter<?>>> entry : filters.entrySet()) {
            Object value = model.getValueAt(row, entry.getKey());
            if (!entry.getValue().isEmpty() && entry.getValue().stream().allMatch(f -> f.isValueFiltered(value))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        filter();
        fireTableChanged(new CompoundTableModelEvent(this, e));
    }

    @Override
    public int getActualRowAt(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : -1;
    }

    @Override
    public int getVisualRowAt(int actualRow) {
        return rows.indexOf(actualRow);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }
}
