/*
 * Stand-in for the commercial JIDE Grids StyleModel: a table model that gives a style for each cell.
 */
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int row, int column);

    boolean isCellStyleOn();
}
