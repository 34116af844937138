/*
 * A column of a data view sub-table: its heading and the class of its values. The column enums of
 * the sub-table models implement it.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

public interface ColumnSpec {

    /** The class of the values shown in the column. */
    Class<?> getColumnClass();

    /** The text of the column header. */
    String getColumnHeading();
}
