/*
 * Stand-in for the commercial JIDE Grids table-model wrapper contract: a model that shows another
 * model's rows in another order or subset, and maps its rows back to the wrapped model's rows.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {
    TableModel getActualModel();

    int getActualRowAt(int row);

    int getVisualRowAt(int actualRow);
}
