/*
 * Read-only table inside an instruction widget. Columns are filled either with plain values
 * (row numbers, names, text) or in pairs with operands: the operand's tag name in one column and
 * its current value in the next. clear empties the table; clearValues blanks only the value
 * cells; refreshValues reads the operand values again.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class OperandTable extends JPanel {
	private final DefaultTableModel model = new DefaultTableModel() {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(model);
	/** Value column to the operands whose values it shows, row by row. */
	private final Map<Integer, List<AdcDataOperand>> valueColumns = new TreeMap<Integer, List<AdcDataOperand>>();

	public OperandTable() {
		super(new BorderLayout());
		table.setRowSelectionAllowed(false);
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	/** Sets the column captions; the table gets one column per caption. */
	public void setColumnHeaders(String[] headers) {
		model.setColumnIdentifiers(headers);
	}

	/** Removes every row and forgets the operands shown. */
	public void clear() {
		model.setRowCount(0);
		valueColumns.clear();
	}

	/** Blanks every value cell, keeping names and plain columns. */
	public void clearValues() {
		for (Integer column : valueColumns.keySet()) {
			for (int row = 0; row < model.getRowCount(); row++) {
				model.setValueAt("", row, column.intValue());
			}
		}
	}

	/** Fills a column top-down with plain values, adding rows as needed. */
	public void setColumnValues(int column, List<?> values) {
		ensureRows(values.size());
		for (int row = 0; row < values.size(); row++) {
			Object value = values.get(row);
			model.setValueAt(value == null ? "" : value.toString(), row, column);
		}
	}

	/**
	 * Fills a name column with the operands' tag names and remembers them for the value column,
	 * which refreshValues fills. With visible false the names are shown but no values are read.
	 */
	public void setOperandColumns(int nameColumn, int valueColumn, List<AdcDataOperand> operands,
			InstructionWidget widget, boolean visible) {
		ensureRows(operands.size());
		List<String> names = new ArrayList<String>();
		for (AdcDataOperand operand : operands) {
			names.add(operand == null ? "" : operand.getTagName());
		}
		setColumnValues(nameColumn, names);
		if (visible) {
			valueColumns.put(Integer.valueOf(valueColumn), new ArrayList<AdcDataOperand>(operands));
		}
	}

	/** Reads the current values of the shown operands into their value columns. */
	public void refreshValues() {
		for (Map.Entry<Integer, List<AdcDataOperand>> column : valueColumns.entrySet()) {
			List<AdcDataOperand> operands = column.getValue();
			for (int row = 0; row < operands.size() && row < model.getRowCount(); row++) {
				model.setValueAt(OperandField.currentValueText(operands.get(row)), row, column.getKey().intValue());
			}
		}
	}

	private void ensureRows(int count) {
		if (model.getRowCount() < count) {
			model.setRowCount(count);
		}
	}
}
