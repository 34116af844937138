/*
 * Table model of the alarm event log: one row per logged alarm event with its time, alarm and
 * message. The log starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LogModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Time", "Alarm", "Message"};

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
