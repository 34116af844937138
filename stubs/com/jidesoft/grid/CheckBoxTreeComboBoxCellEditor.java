/*
 * Stand-in for the commercial JIDE Grids CheckBoxTreeComboBoxCellEditor: edits a String[] with a
 * tree combo box made by createExComboBox.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.CheckBoxTreeExComboBox;
import com.jidesoft.combobox.ExComboBox;

public class CheckBoxTreeComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("CheckBoxTree");

    private ExComboBox comboBox;

    public ExComboBox createExComboBox() {
        return new CheckBoxTreeExComboBox();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (comboBox == null) {
            comboBox = createExComboBox();
        }
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox == null ? null : comboBox.getSelectedItem();
    }
}
