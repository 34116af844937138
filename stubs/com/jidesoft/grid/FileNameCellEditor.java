/*
 * Stand-in for the commercial JIDE Grids FileNameCellEditor: edits a file name with a field and a
 * button that opens a file chooser.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.FileNameChooserExComboBox;

public class FileNameCellEditor extends AbstractCellEditor implements TableCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("FileName");

    private FileNameChooserExComboBox comboBox;

    protected FileNameChooserExComboBox createFileNameChooserComboBox() {
        return new FileNameChooserExComboBox();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (comboBox == null) {
            comboBox = createFileNameChooserComboBox();
        }
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox == null ? null : comboBox.getSelectedItem();
    }
}
