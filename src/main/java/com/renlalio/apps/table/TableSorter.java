/*
 * Row sorter of the plain tables: a TableRowSorter that can be given one comparator for every
 * column of its model.
 */
package com.renlalio.apps.table;

import java.util.Comparator;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableSorter<M extends TableModel> extends TableRowSorter<M> {

    public TableSorter(M model) {
        super(model);
    }

    /** A sorter that orders every column with the comparator. */
    public TableSorter(M model, Comparator<?> comparator) {
        super(model);
        for (int column = 0; column < model.getColumnCount(); column++) {
            setComparator(column, comparator);
        }
    }
}
