/*
 * Model for the child table of an array row: each row is one element of the parent DataViewRow,
 * read through its per-index getters. Only the Edit column accepts values, and an element's child
 * table is a StructureSubTableModel or a BowSubTable, depending on the parent tag.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcDataType;

public class ArraySubTable extends DataViewRowSubTable {

	public ArraySubTable(DataViewRow row) {
		super(row);
	}

	@Override
	protected String getTableName() {
		return "ArraySubTable";
	}
	
	@Override
	public int getRowCount() {
		return row.getChildCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object r = null;
		switch (Column.values()[columnIndex]) {

		case Tagname:
			r = row.getTagName(rowIndex);
			break;
		case ModBus:
			r = row.getModbusStartAddr(rowIndex);
			break;
		case Value:
			r = row.getCurnValueAt(rowIndex);
			break;
		case Edit:
			// Arrays of structures have no edit value, so their Edit cell stays null.
			if(!getRow().getTag().isArrayOfStructure()) {
				r = row.getEditValueAt(rowIndex);
			}
			break;
		case Comment:
			r = row.getCommentAt(rowIndex);
			break;
		}
		return r;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		switch (Column.values()[columnIndex]) {

		case Edit:
			AdcDataType prevValue = row.getEditValueAt(rowIndex);
			// An edit is recorded only if the value changed. A null input counts as a change only
			// when the previous value is non-null and prints as non-empty; otherwise equals
			// decides. Example: null over a value that prints as 5 marks the element edited, and
			// null over null does not.
			if (aValue == null ? prevValue != null && !prevValue.toString().isEmpty() : !aValue.equals(prevValue)) {
				row.markEditedAt(rowIndex);
				row.setEditValue((AdcDataType)aValue, rowIndex);
			}
			break;
		}

	}

	@Override
	public Object getChildValueAt(int rowIndex) {
		DataViewRow row_ = row.createChildAt(rowIndex);
		// The parent tag decides the child type: a structure tag gives structure sub-rows, and any
		// other tag gives bit-of-word rows.
		if (row.getTag().isStructure()) {
			return new StructureSubTableModel(row_);
		} else {
			return new BowSubTable(row_);
		}
	}

}
