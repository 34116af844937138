/*
 * Table model of the alarm events: one row per alarm event with its time, alarm, state and
 * message. The list starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class EventModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Time", "Alarm", "State", "Message"};

    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
