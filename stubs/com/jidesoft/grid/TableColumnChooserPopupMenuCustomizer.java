/*
 * Stand-in for the commercial JIDE Grids TableColumnChooserPopupMenuCustomizer: header menu check
 * items that hide and show the table's columns.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
    private final List<TableColumn> hidden = new ArrayList<>();

    @Override
    public void customizePopupMenu(JTable table, JPopupMenu popup, int column) {
        popup.addSeparator();
        List<TableColumn> all = new ArrayList<>(hidden);
        for (int i = 0; i < table.getColumnCount(); i++) {
            all.add(table.getColumnModel().getColumn(i));
        }
        all.sort((a, b) -> Integer.compare(a.getModelIndex(), b.getModelIndex()));
        for (TableColumn tableColumn : all) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(tableColumn.getHeaderValue()),
                    !hidden.contains(tableColumn));
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    hidden.remove(tableColumn);
                    table.addColumn(tableColumn);
                } else if (table.getColumnCount() > 1) {
                    hidden.add(tableColumn);
                    table.removeColumn(tableColumn);
                }
            });
            popup.add(item);
        }
    }
}
