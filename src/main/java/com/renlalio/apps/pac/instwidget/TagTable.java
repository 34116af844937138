/*
 * Table of a function block widget that pairs the local operands of the block with remote tags:
 * rows are set from the block's operands, columns from lists of names.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class TagTable extends JTable {

    private final DefaultTableModel model = new DefaultTableModel();

    public TagTable() {
        setModel(model);
    }

    public void setColumnNames(String[] names) {
        model.setColumnIdentifiers(names);
    }

    /**
     * Removes every row.
     */
    public void clear() {
        model.setRowCount(0);
    }

    /**
     * Fills columns first to last with the operands of the owner, one row each, editable or not.
     */
    public void setRows(int first, int last, List<?> operands, Component owner, boolean editable) {
        // The first column takes the operands' tag names and the last their current values.
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        for (Object operand : operands) {
            AdcDataOperand tag = (AdcDataOperand) operand;
            names.add(tag == null ? "" : tag.getTagName());
            values.add(OperandField.currentValueText(tag));
        }
        setColumn(first, names);
        setColumn(last, values);
        setEnabled(editable);
    }

    /**
     * Puts the values down the given column, one per row.
     */
    public void setColumn(int column, List<?> values) {
        if (model.getRowCount() < values.size()) {
            model.setRowCount(values.size());
        }
        for (int row = 0; row < values.size(); row++) {
            model.setValueAt(values.get(row), row, column);
        }
    }

    public void refresh() {
        model.fireTableDataChanged();
    }
}
