/*
 * Base of the property cell editors that show the value on a button: a click opens the editor's
 * popup, which ends the edit with the new value or cancels it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class PopupButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected Object value;

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        this.value = value;
        JButton button = new JButton(value == null ? "" : value.toString());
        button.addActionListener(e -> edit(button));
        return button;
    }

    /** Opens the popup over the owner; it ends with stopCellEditing or cancelCellEditing. */
    protected abstract void edit(Component owner);
}
