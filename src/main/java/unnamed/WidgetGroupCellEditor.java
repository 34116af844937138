/*
 * Cell editor of the gadget properties grid for the group a gadget belongs to (a list of group
 * names).
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WidgetGroupCellEditor extends AbstractCellEditor implements TableCellEditor {

	/** The group names; a name typed in is a new group. */
	private final JComboBox<String> comboBox = new JComboBox<>();
	/** Set while the names are filled in, which is no choice of the user. */
	private boolean filling;

	public WidgetGroupCellEditor() {
		comboBox.setEditable(true);
		comboBox.addActionListener(e -> {
			if (!filling) {
				stopCellEditing();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		Object group = comboBox.getSelectedItem();
		return group == null || group.toString().trim().isEmpty() ? new String[0] : new String[] {group.toString().trim()};
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		filling = true;
		comboBox.removeAllItems();
		List<HmiGadget> gadgets = HtmlEditorWindow.getInstance().getSelectedWidgets();
		if (!gadgets.isEmpty()) {
			gadgets.get(0).getGadgetData().getRadioButtonGroups().forEach(comboBox::addItem);
		}
		String[] groups = (String[]) value;
		comboBox.setSelectedItem(groups == null || groups.length == 0 ? "" : groups[0]);
		filling = false;
		return comboBox;
	}
}
