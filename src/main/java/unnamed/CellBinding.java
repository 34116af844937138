/*
 * Ties an editor component placed in a table cell to its table while the table is displayed:
 * when the component loses focus to something outside the table, the table's cell edit is
 * stopped, so the typed value is kept. attach and detach follow the table's addNotify and
 * removeNotify.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CellBinding {

    private final Component component;
    private final JTable table;
    private boolean attached;

    private final FocusListener focusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent event) {
            Component opposite = event.getOppositeComponent();
            boolean insideTable = opposite != null
                    && (opposite == table || SwingUtilities.isDescendingFrom(opposite, table));
            if (!event.isTemporary() && !insideTable && table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        }
    };

    public CellBinding(Component component, JTable table) {
        this.component = component;
        this.table = table;
    }

    public void attach() {
        if (!attached) {
            component.addFocusListener(focusListener);
            attached = true;
        }
    }

    public void detach() {
        if (attached) {
            component.removeFocusListener(focusListener);
            attached = false;
        }
    }
}
