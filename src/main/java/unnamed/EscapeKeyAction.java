/*
 * Escape key action of an editing table: drops the edit of the current cell, keeping the cell's
 * old value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class EscapeKeyAction extends AbstractAction {

    private final JTable table;

    public EscapeKeyAction(JTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
}
