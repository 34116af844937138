/*
 * Property table cell editor for the "visible by bit" setting of an HMI object: the level (low or
 * high) of the visibility tag's bit that shows the object.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class BitMediatedPopupEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox<String> levels = new JComboBox<>();

    @Override
    public Object getCellEditorValue() {
        return levels.getSelectedItem();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        levels.removeAllItems();
        List<HmiGadget> gadgets = HtmlEditorWindow.getInstance().getSelectedWidgets();
        String[] choices = gadgets.isEmpty() ? new String[] {HmiGadget.LOW_LEVEL, HmiGadget.HIGH_LEVEL} : gadgets.get(0).getBitLevels();
        for (String level : choices) {
            levels.addItem(level);
        }
        levels.setSelectedItem(value);
        return levels;
    }
}
