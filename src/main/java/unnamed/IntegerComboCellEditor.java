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

    public IntegerComboCellEditor() {
        comboBox.addActionListener(e -> stopCellEditing());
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
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}
