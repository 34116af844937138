/*
 * Stand-in for the commercial JIDE Grids MultilineTableCellEditor: edits a text of several lines in
 * a scrolled text area.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

public class MultilineTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected JTextArea _textArea = new JTextArea();
    protected JScrollPane _scrollPane = new JScrollPane(_textArea);
    private int editorStyle;

    public JTextArea getTextArea() {
        return _textArea;
    }

    public void setCellEditorValue(Object value) {
        _textArea.setText(value == null ? "" : value.toString());
    }

    /** Wraps lines at word boundaries. */
    protected void customizeTextArea() {
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
    }

    public int getEditorStyle() {
        return editorStyle;
    }

    public void setEditorStyle(int editorStyle) {
        this.editorStyle = editorStyle;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setCellEditorValue(value);
        customizeTextArea();
        return _scrollPane;
    }

    @Override
    public Object getCellEditorValue() {
        return _textArea.getText();
    }
}
