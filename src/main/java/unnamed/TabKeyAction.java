/*
 * Tab key action of an editing table: ends the edit of the current cell and starts editing the
 * next editable cell to the right, wrapping at the end of a row, to the next row.
 */
package unnamed;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class TabKeyAction extends TableKeyAction {

    public TabKeyAction(JTable table) {
        super(table, true, 1);
    }
}
