/*
 * One row of a row-based table model: it reports how many columns it has and gives and takes the
 * value of each column; cells are read-only unless a row says otherwise.
 */
package com.renlalio.apps.table;

public abstract class TagTableRow {

    public abstract int getColumnCount();

    public abstract Object getValueAt(int column);

    /** Stores a value edited in a column; rows with editable cells override this. */
    public void setValueAt(Object value, int column) {
    }

    public boolean isCellEditable(int column) {
        return false;
    }
}
