/*
 * Enter key action of an editing table: ends the edit of the current cell and starts editing the
 * next editable cell below it (Shift+Enter: above it), wrapping to the next (previous) column at
 * the end of a column.
 */
package unnamed;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class EnterKeyAction extends TableKeyAction {

    public EnterKeyAction(JTable table) {
        this(table, false);
    }

    /** With backward, moves to the cell above instead of below. */
    public EnterKeyAction(JTable table, boolean backward) {
        super(table, false, backward ? -1 : 1);
    }
}
