/*
 * Base of the key actions of an editing table: ends the edit of the current cell and starts
 * editing the next editable cell along the row (Tab) or the column (Enter), one step forward or
 * back, wrapping to the next or previous row or column at the end.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

@SuppressWarnings("serial")
public abstract class TableKeyAction extends AbstractAction {

    private final JTable table;
    private final boolean alongRow;
    private final int step;

    protected TableKeyAction(JTable table, boolean alongRow, int step) {
        this.table = table;
        this.alongRow = alongRow;
        this.step = step;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int row = table.isEditing() ? table.getEditingRow() : table.getSelectedRow();
        int column = table.isEditing() ? table.getEditingColumn() : table.getSelectedColumn();
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            return;
        }
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        if (rows == 0 || columns == 0 || row < 0 || column < 0) {
            return;
        }
        for (int count = 0; count < rows * columns; count++) {
            if (alongRow) {
                column += step;
                if (column >= columns) {
                    column = 0;
                    row = (row + 1) % rows;
                } else if (column < 0) {
                    column = columns - 1;
                    row = (row - 1 + rows) % rows;
                }
            } else {
                row += step;
                if (row >= rows) {
                    row = 0;
                    column = (column + 1) % columns;
                } else if (row < 0) {
                    row = rows - 1;
                    column = (column - 1 + columns) % columns;
                }
            }
            if (table.isCellEditable(row, column)) {
                table.changeSelection(row, column, false, false);
                table.editCellAt(row, column);
                return;
            }
        }
    }
}
