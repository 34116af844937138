/*
 * Property table cell editor choosing an Integer from a combo box; the choices come from the HMI
 * widget the editor is bound to.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class IntegerComboCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox<Integer> comboBox = new JComboBox<>();
    private HmiGadget widget;
    /** Set while the choices are filled in, which is no choice of the user. */
    private boolean filling;

    public IntegerComboCellEditor() {
        comboBox.addActionListener(e -> {
            if (!filling) {
                stopCellEditing();
            }
        });
    }

    /** The widget whose property is edited. */
    public void setWidget(HmiGadget widget) {
        this.widget = widget;
    }

    public HmiGadget getWidget() {
        return widget;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        filling = true;
        comboBox.removeAllItems();
        if (widget != null) {
            for (String choice : widget.getTagCountOptions()) {
                comboBox.addItem(Integer.valueOf(choice));
            }
        }
        comboBox.setSelectedItem(value);
        filling = false;
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}
