/*
 * Cell editor of the gadget properties grid for the group a gadget belongs to (a list of group
 * names).
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WidgetGroupCellEditor extends AbstractCellEditor implements TableCellEditor {

	public WidgetGroupCellEditor() {
	}

	@Override
	public Object getCellEditorValue() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		throw new UnsupportedOperationException("gap");
	}
}
