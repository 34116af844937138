/*
 * Stand-in for the commercial JIDE Grids TableColumnGroup: a named group of table columns.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class TableColumnGroup {
    private final String name;
    private final List<TableColumn> columns = new ArrayList<>();

    public TableColumnGroup(String name) {
        this.name = name;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    public String getName() {
        return name;
    }

    boolean contains(TableColumn column) {
        return columns.contains(column);
    }
}
