/*
 * Shift+Tab key action of an editing table: ends the edit of the current cell and starts editing the
 * previous editable cell to the left, wrapping at the start of a row, to the previous row.
 */
package unnamed;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class ShiftTabKeyAction extends TableKeyAction {

    public ShiftTabKeyAction(JTable table) {
        super(table, true, -1);
    }
}
