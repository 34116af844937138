/*
 * Stand-in for the commercial JIDE Grids TableHeaderPopupMenuInstaller: shows a popup menu on a
 * right click of the table header, filled by the customizers added to it.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class TableHeaderPopupMenuInstaller {
    private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();

    public TableHeaderPopupMenuInstaller(JTable table) {
        MouseAdapter popupTrigger = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                show(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                show(e);
            }

            private void show(MouseEvent e) {
                if (!e.isPopupTrigger() || table.getTableHeader() == null) {
                    return;
                }
                JPopupMenu popup = new JPopupMenu();
                int column = table.getTableHeader().columnAtPoint(e.getPoint());
                customizers.forEach(c -> c.customizePopupMenu(table, popup, column));
                if (popup.getComponentCount() > 0) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        if (table.getTableHeader() != null) {
            table.getTableHeader().addMouseListener(popupTrigger);
        }
    }

    public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.add(customizer);
    }
}
