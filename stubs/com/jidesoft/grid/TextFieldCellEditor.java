/*
 * Stand-in for the commercial JIDE Grids TextFieldCellEditor: edits a cell in a text field; the
 * text is converted to and from the value type by the object converters.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JTextField textField = new JTextField();
    private final Class<?> type;
    private ObjectConverter converter;

    public TextFieldCellEditor(Class<?> type) {
        this.type = type;
        textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(converter != null ? converter.toString(value, null) : ObjectConverterManager.toString(value, type));
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText();
        if (type == null || type == String.class) {
            return text;
        }
        return converter != null ? converter.fromString(text, null) : ObjectConverterManager.fromString(text, type);
    }
}
