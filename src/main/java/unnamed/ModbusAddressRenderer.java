/*
 * Renderer of the Modbus start and end address cells of the structure element table: the address centred, blank when the element has none.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ModbusAddressRenderer extends DefaultTableCellRenderer {

    public ModbusAddressRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /** Shows nothing for a missing or zero address. */
    @Override
    protected void setValue(Object value) {
        boolean none = value == null || (value instanceof Number && ((Number) value).intValue() == 0);
        super.setValue(none ? "" : value);
    }
}
