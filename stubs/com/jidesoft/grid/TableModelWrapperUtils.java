/*
 * Stand-in for the commercial JIDE Grids TableModelWrapperUtils: maps rows and models through the
 * chain of wrapping models (sortable and filter models) down to the model they wrap.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    public static TableModel getActualTableModel(TableModel model, Class<?> type) {
        while (model != null && !type.isInstance(model) && model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return type.isInstance(model) ? model : null;
    }

    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    public static int getRowAt(TableModel model, int actualRow) {
        if (model instanceof TableModelWrapper) {
            int inner = getRowAt(((TableModelWrapper) model).getActualModel(), actualRow);
            return inner < 0 ? -1 : ((TableModelWrapper) model).getVisualRowAt(inner);
        }
        return actualRow;
    }

    /** The wrappers here keep the columns of the model they wrap. */
    public static int getActualColumnAt(TableModel model, int column) {
        return column;
    }
}
