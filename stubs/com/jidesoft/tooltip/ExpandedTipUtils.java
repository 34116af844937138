/*
 * Stand-in for the commercial JIDE Components ExpandedTipUtils: shows a table cell's whole text as
 * its tool tip when the cell is too narrow for it.
 */
package com.jidesoft.tooltip;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;

public final class ExpandedTipUtils {
    private ExpandedTipUtils() {
    }

    public static void install(JTable table) {
        table.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                if (row < 0 || column < 0) {
                    return;
                }
                Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                if (c instanceof JLabel && c.getPreferredSize().width > table.getCellRect(row, column, false).width) {
                    table.setToolTipText(((JLabel) c).getText());
                } else {
                    table.setToolTipText(null);
                }
            }
        });
    }
}
