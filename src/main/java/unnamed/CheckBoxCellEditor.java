/*
 * Table cell editor of boolean values: a centred check box whose state is the edited value, of the
 * kind the cell held (Boolean, or a PLC boolean). One click changes the value and ends the edit.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import com.renlalio.common.model.tag.AdcBoolean;

@SuppressWarnings("serial")
public class CheckBoxCellEditor extends DefaultCellEditor {

    private boolean plcBoolean;

    public CheckBoxCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
        setClickCountToStart(1);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        checkBox.setSelected(CheckBoxCellRenderer.isTrue(value));
        plcBoolean = value instanceof AdcBoolean;
        checkBox.setBackground(table.getSelectionBackground());
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        boolean selected = ((JCheckBox) getComponent()).isSelected();
        return plcBoolean ? new AdcBoolean(selected) : (Object) selected;
    }
}
