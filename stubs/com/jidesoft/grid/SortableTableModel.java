/*
 * Stand-in for the commercial JIDE Grids SortableTableModel: wraps a table model and shows its rows
 * sorted by one column, ascending or descending, keeping the map from view rows to model rows.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class SortableTableModel extends TableModelWrapperBase {
    private final List<SortListener> sortListeners = new ArrayList<>();
    private int[] rows = new int[0];
    private int sortedColumn = -1;
    private boolean ascending = true;
    private boolean alwaysUseComparators;
    private boolean autoResort = true;

    public SortableTableModel(TableModel model) {
        super(model);
        rebuild();
    }

    public int getActualRowAt(int row) {
        return row >= 0 && row < rows.length ? rows[row] : row;
    }

    public int getVisualRowAt(int actualRow) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    public boolean isColumnSorted(int column) {
        return column == sortedColumn;
    }

    public boolean isColumnAscending(int column) {
        return column == sortedColumn && ascending;
    }

    public boolean isColumnSortable(int column) {
        return true;
    }

    public void setAlwaysUseComparators(boolean alwaysUseComparators) {
        this.alwaysUseComparators = alwaysUseComparators;
    }

    public void setAutoResort(boolean autoResort) {
        this.autoResort = autoResort;
    }

    public void addSortListener(SortListener listener) {
        sortListeners.add(listener);
    }

    public void removeSortListener(SortListener listener) {
        sortListeners.remove(listener);
    }

    /** Sorts by the column: a second call on the sorted column flips the order; -1 unsorts. */
    public void sortColumn(int column, boolean ascending) {
        if (column >= 0 && !isColumnSortable(column)) {
            return;
        }
        this.sortedColumn = column;
        this.ascending = ascending;
        resort();
    }

    public void toggleSortOrder(int column) {
        sortColumn(column, !isColumnSorted(column) || !ascending);
    }

    public void resort() {
        SortEvent event = new SortEvent(this);
        new ArrayList<>(sortListeners).forEach(l -> l.sortChanging(event));
        rebuild();
        fireTableDataChanged();
        new ArrayList<>(sortListeners).forEach(l -> l.sortChanged(event));
    }

    private void rebuild() {
        Integer[] order = IntStream.range(0, model.getRowCount()).boxed().toArray(Integer[]::new);
        if (sortedColumn >= 0 && sortedColumn < model.getColumnCount()) {
            int column = sortedColumn;
            java.util.Arrays.sort(order, (a, b) -> ascending ? compare(a, b, column) : compare(b, a, column));
        }
        rows = java.util.Arrays.stream(order).mapToInt(Integer::intValue).toArray();
    }

    /** Compares two model rows by the column's values: comparable values naturally, others as text. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(int row1, int row2, int column) {
        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        if (autoResort || rows.length != model.getRowCount() || event.getFirstRow() == TableModelEvent.HEADER_ROW) {
            rebuild();
        }
        fireTableChanged(new CompoundTableModelEvent(this, event));
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }
}
