/*
 * Stand-in for the commercial JIDE Grids FontNameCellEditor: picks a name from a list combo box,
 * by default the font families of the machine.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.ListExComboBox;

public class FontNameCellEditor extends AbstractCellEditor implements TableCellEditor {
    private ListExComboBox comboBox;

    protected ListExComboBox createListComboBox(ComboBoxModel<?> comboBoxModel, Class<?> type) {
        return new ListExComboBox(comboBoxModel);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (comboBox == null) {
            comboBox = createListComboBox(new DefaultComboBoxModel<Object>(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()), String.class);
            comboBox.addPropertyChangeListener("selectedItem", e -> stopCellEditing());
        }
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox == null ? null : comboBox.getSelectedItem();
    }
}
