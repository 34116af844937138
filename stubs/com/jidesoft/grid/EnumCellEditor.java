/*
 * Stand-in for the commercial JIDE Grids EnumCellEditor: picks one of an enum converter's values
 * from a combo box.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.converter.EnumConverter;

public class EnumCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JComboBox<Object> comboBox;

    public EnumCellEditor(EnumConverter converter) {
        comboBox = new JComboBox<>(converter.getObjects());
        comboBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}
