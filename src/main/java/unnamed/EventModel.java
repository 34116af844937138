/*
 * Table model of the alarm events: one row per alarm event with its time, alarm, state and
 * message. The list starts empty.
 */
package unnamed;

@SuppressWarnings("serial")
public class EventModel extends ListTableModel<Object[]> {

    public EventModel() {
        super("Time", "Alarm", "State", "Message");
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
