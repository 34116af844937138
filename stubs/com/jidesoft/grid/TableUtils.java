/*
 * Stand-in for the commercial JIDE Grids TableUtils: saves and restores a table's column widths and
 * sort order as text, and sizes columns to their content.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public final class TableUtils {
    private TableUtils() {
    }

    /** The columns as "name=width" pairs joined by ';', in view order. */
    public static String getTablePreferenceByName(JTable table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            text.append(i == 0 ? "" : ";").append(column.getHeaderValue()).append('=').append(column.getWidth());
        }
        return text.toString();
    }

    /** Restores the widths and the order that getTablePreferenceByName saved; unknown names are passed over. */
    public static void setTablePreferenceByName(JTable table, String preference) {
        if (preference == null || preference.isEmpty()) {
            return;
        }
        int target = 0;
        for (String pair : preference.split(";")) {
            int at = pair.lastIndexOf('=');
            if (at < 0) {
                continue;
            }
            String name = pair.substring(0, at);
            for (int i = 0; i < table.getColumnCount(); i++) {
                TableColumn column = table.getColumnModel().getColumn(i);
                if (name.equals(String.valueOf(column.getHeaderValue()))) {
                    try {
                        column.setPreferredWidth(Integer.parseInt(pair.substring(at + 1)));
                    } catch (NumberFormatException e) {
                        // a width that is not a number keeps the column's width
                    }
                    if (i != target && target < table.getColumnCount()) {
                        table.moveColumn(i, target);
                    }
                    target++;
                    break;
                }
            }
        }
    }

    /** "column,ascending" of the sortable model under the table, or "" when it is not sorted. */
    public static String getSortableTablePreference(JTable table) {
        TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel(), SortableTableModel.class);
        if (model != null) {
            SortableTableModel sortable = (SortableTableModel) model;
            for (int column = 0; column < sortable.getColumnCount(); column++) {
                if (sortable.isColumnSorted(column)) {
                    return column + "," + sortable.isColumnAscending(column);
                }
            }
        }
        return "";
    }

    public static void setSortableTablePreference(JTable table, String preference) {
        TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel(), SortableTableModel.class);
        if (model == null || preference == null || !preference.contains(",")) {
            return;
        }
        String[] parts = preference.split(",");
        try {
            ((SortableTableModel) model).sortColumn(Integer.parseInt(parts[0]), Boolean.parseBoolean(parts[1]));
        } catch (NumberFormatException e) {
            // a damaged preference leaves the table unsorted
        }
    }

    /** Sizes each column to the widest of its header and cells (rows too, when asked). */
    public static void autoResizeAllColumns(JTable table, boolean includeRows) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader() == null ? null : table.getTableHeader().getDefaultRenderer();
            int width = 20;
            if (header != null) {
                Component c = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i);
                width = Math.max(width, c.getPreferredSize().width);
            }
            for (int row = 0; includeRows && row < table.getRowCount(); row++) {
                Component c = table.prepareRenderer(table.getCellRenderer(row, i), row, i);
                width = Math.max(width, c.getPreferredSize().width);
            }
            column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
        }
    }
}
