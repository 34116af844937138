/*
 * Cell editor of the Modbus start and end addresses of the tag database table: a text field
 * whose text becomes the address number; a blank text means no address (0).
 */
package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class ModbusRangeCellEditor extends DefaultCellEditor {

    public ModbusRangeCellEditor() {
        super(new JTextField());
        setClickCountToStart(2);
    }

    @Override
    public Object getCellEditorValue() {
        String text = ((JTextField) getComponent()).getText().trim();
        return text.isEmpty() ? Integer.valueOf(0) : Integer.valueOf(text);
    }

    /** Refuses to end the edit while the text is no address number. */
    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField) getComponent()).getText().trim();
        if (!text.isEmpty()) {
            try {
                if (Integer.parseInt(text) < 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return super.stopCellEditing();
    }
}
