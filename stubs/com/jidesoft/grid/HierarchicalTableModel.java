/*
 * Stand-in for the commercial JIDE Grids HierarchicalTableModel: a table model whose rows may have a
 * child value, shown as a component under the row.
 */
package com.jidesoft.grid;

public interface HierarchicalTableModel {
    boolean hasChild(int row);

    boolean isHierarchical(int row);

    Object getChildValueAt(int row);

    boolean isExpandable(int row);
}
