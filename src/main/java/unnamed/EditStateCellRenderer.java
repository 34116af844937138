/*
 * Renderer of the edit-state column of data view tables: the state of a row's pending edit as
 * centred text; an empty cell when the row has none.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class EditStateCellRenderer extends DefaultTableCellRenderer {

    public EditStateCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
