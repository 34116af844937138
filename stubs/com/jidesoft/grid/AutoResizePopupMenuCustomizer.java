/*
 * Stand-in for the commercial JIDE Grids AutoResizePopupMenuCustomizer: header menu items that size
 * the clicked column, or all columns, to their content.
 */
package com.jidesoft.grid;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
    @Override
    public void customizePopupMenu(JTable table, JPopupMenu popup, int column) {
        JMenuItem all = new JMenuItem("Autofit All Columns");
        all.addActionListener(e -> TableUtils.autoResizeAllColumns(table, true));
        popup.add(all);
    }
}
