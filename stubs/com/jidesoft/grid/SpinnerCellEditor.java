/*
 * Stand-in for the commercial JIDE Grids SpinnerCellEditor: edits an integer in a spinner.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

public class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        spinner.setValue(value instanceof Number ? ((Number) value).intValue() : 0);
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        try {
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the text typed is not a number: the last valid value stays
        }
        return ((Number) spinner.getValue()).intValue();
    }
}
