/*
 * Table of the alarm event log, read-only, one selected row at a time.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class LogTable extends JTable {

    public LogTable(LogModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }
}
