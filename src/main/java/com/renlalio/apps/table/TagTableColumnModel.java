/*
 * Column model of TagTable: the leading columns can be fixed so they do not scroll or move.
 */
package com.renlalio.apps.table;

import javax.swing.table.DefaultTableColumnModel;

public class TagTableColumnModel extends DefaultTableColumnModel {

    private int firstFixedColumn;
    private int fixedColumnCount;

    /**
     * Fixes count columns from first on.
     */
    public void setFixedColumns(int first, int count) {
        this.firstFixedColumn = first;
        this.fixedColumnCount = count;
    }
}
