/*
 * Stand-in for the commercial JIDE Grids NestedTableHeader: a table header that keeps groups of
 * columns under a common title, shown as the columns' tool tip.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NestedTableHeader extends JTableHeader {
    private final List<TableColumnGroup> columnGroups = new ArrayList<>();

    public NestedTableHeader(TableColumnModel model) {
        super(model);
    }

    public void addColumnGroup(TableColumnGroup group) {
        columnGroups.add(group);
    }

    @Override
    public String getToolTipText(java.awt.event.MouseEvent event) {
        int index = columnAtPoint(event.getPoint());
        if (index >= 0) {
            TableColumn column = getColumnModel().getColumn(index);
            for (TableColumnGroup group : columnGroups) {
                if (group.contains(column)) {
                    return group.getName();
                }
            }
        }
        return super.getToolTipText(event);
    }
}
