/*
 * Cell editor of an HMI object property that holds a value range: editing opens a popup where the range is set.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RangeMediatedPopupEditor extends AbstractCellEditor implements TableCellEditor {

    private Object value;

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        this.value = value;
        throw new UnsupportedOperationException("gap");
    }
}
