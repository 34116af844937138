/*
 * Shift+Tab key action of an editing table: ends the edit of the current cell and starts editing the
 * previous editable cell to the left, wrapping at the start of a row, to the previous row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class ShiftTabKeyAction extends AbstractAction {

    private final JTable table;

    public ShiftTabKeyAction(JTable table) {
        this.table = table;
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
            column += -1;
            if (column >= columns) {
                column = 0;
                row = (row + 1) % rows;
            } else if (column < 0) {
                column = columns - 1;
                row = (row - 1 + rows) % rows;
            }
            if (table.isCellEditable(row, column)) {
                table.changeSelection(row, column, false, false);
                table.editCellAt(row, column);
                return;
            }
        }
    }
}
