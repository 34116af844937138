/*
 * Table cell editor of boolean values: a centred check box whose state is the edited value
 * (Boolean). One click changes the value and ends the edit.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class CheckBoxCellEditor extends DefaultCellEditor {

    public CheckBoxCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
        setClickCountToStart(1);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        checkBox.setSelected(CheckBoxCellRenderer.isTrue(value));
        checkBox.setBackground(table.getSelectionBackground());
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return ((JCheckBox) getComponent()).isSelected();
    }
}
