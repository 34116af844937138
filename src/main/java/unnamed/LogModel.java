/*
 * Table model of the alarm event log: one row per logged alarm event with its time, alarm and
 * message. The log starts empty.
 */
package unnamed;

public class LogModel extends ListTableModel<Object[]> {

    public LogModel() {
        super("Time", "Alarm", "Message");
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
