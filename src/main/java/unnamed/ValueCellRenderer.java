/*
 * Renderer of the value cells of the data view tables: the value's text aligned to the right.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ValueCellRenderer extends DefaultTableCellRenderer {

    public ValueCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
