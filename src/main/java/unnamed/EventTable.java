/*
 * Table of the alarm events, read-only, one selected row at a time; refresh redraws it from its
 * model.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class EventTable extends JTable {

    private final EventModel eventModel;

    public EventTable(EventModel model) {
        super(model);
        this.eventModel = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }

    /** Shows the model's current rows. */
    public void refresh() {
        ((AbstractTableModel) eventModel).fireTableDataChanged();
    }
}
