/*
 * Column model of TagTable with fixed columns.
 */
package com.renlalio.apps.table;

import javax.swing.table.DefaultTableColumnModel;

public class TagTableColumnModel extends DefaultTableColumnModel {
    public void setFixedColumns(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }
}
