/*
 * Renderer of the Modbus address cells of the data view tables: the address centred, blank when the tag has none.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ModbusCellRenderer extends DefaultTableCellRenderer {

    public ModbusCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /** Shows nothing for a missing or zero address. */
    @Override
    protected void setValue(Object value) {
        boolean none = value == null || (value instanceof Number && ((Number) value).intValue() == 0);
        super.setValue(none ? "" : value);
    }
}
