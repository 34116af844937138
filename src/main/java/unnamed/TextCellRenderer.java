/*
 * Renderer of the text cells of the data view tables (e.g. the Modbus address): the text aligned to the left.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TextCellRenderer extends DefaultTableCellRenderer {

    public TextCellRenderer() {
        setHorizontalAlignment(SwingConstants.LEFT);
    }
}
