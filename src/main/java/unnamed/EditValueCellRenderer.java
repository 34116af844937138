/*
 * Renderer of the Edit column of data view tables: the value the user is about to write, as text;
 * an empty cell when there is none.
 */
package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class EditValueCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
