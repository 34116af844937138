/*
 * Enter key action of an editing table: ends the edit of the current cell and starts editing the
 * next editable cell below it (Shift+Enter: above it), wrapping to the next (previous) column at
 * the end of a column.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class EnterKeyAction extends AbstractAction {

    private final JTable table;
    private final boolean backward;

    public EnterKeyAction(JTable table) {
        this(table, false);
    }

    /** With backward, moves to the cell above instead of below. */
    public EnterKeyAction(JTable table, boolean backward) {
        this.table = table;
        this.backward = backward;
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
        int step = backward ? -1 : 1;
        for (int count = 0; count < rows * columns; count++) {
            row += step;
            if (row >= rows) {
                row = 0;
                column = (column + 1) % columns;
            } else if (row < 0) {
                row = rows - 1;
                column = (column - 1 + columns) % columns;
            }
            if (table.isCellEditable(row, column)) {
                table.changeSelection(row, column, false, false);
                table.editCellAt(row, column);
                return;
            }
        }
    }
}
