/*
 * Stand-in for the commercial JIDE Grids TableStyleProvider: gives a style for a cell of a table,
 * beside the model's own styles.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableStyleProvider {
    CellStyle getCellStyleAt(JTable table, int row, int column);
}
