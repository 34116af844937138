/*
 * Model for the child table that shows the bit-of-word child tags of a DataViewRow, one per row.
 * It has only the three BowColumn columns, so the ModBus, edit and check hooks return null and no
 * cell is editable here. Column headings come from the AdcViewSpace label resource.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcBitOfWordTag;

import unnamed.ResourceLoader;

public class BowSubTable extends DataViewRowSubTable {

	public BowSubTable(DataViewRow row) {
		super(row);
	}

	@Override
	protected String getTableName() {
		return "BowSubTable";
	}
	
	@Override
	protected Enum<?>[] getColumns() { return BowColumn.values(); }

	@Override
	protected Enum<?> getModBusColumn() { return null;
	}

	@Override
	protected Enum<?> getValueColumn() { return BowColumn.Value;
	}

	@Override
	protected Enum<?> getEditColumn() { return null;
	}

	@Override
	protected Enum<?> getCheckColumn() { return null;
	}
	
	@Override
	public int getRowCount() {
		return row.getChildCount();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object r = null;
		switch (BowColumn.values()[columnIndex]) {

		case Tagname: // tag name
			// Every child tag is cast to AdcBitOfWordTag. A structure element shows its element
			// name followed by its index string instead of the tag name.
			AdcBitOfWordTag bow = (AdcBitOfWordTag) row.getTag(rowIndex);
				r = (!bow.isStructureElement()) ? bow.getTagName() : bow.getStructElementName() + bow.getIndexStr();
				break;
		case Value:
			r = row.getCurnValueAt(rowIndex);
			break;
		case Comment:
			if(row != null) {
				r = row.getCommentAt(rowIndex);
			}
			break;
		}
		return r;
	}


	/**
	 * getValueAt indexes BowColumn.values() by column index, so the order of these constants is
	 * the column order.
	 */
	public enum BowColumn implements ColumnSpec { // default column names
		Tagname(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TAG_COL"), String.class),
		Value(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VALUE_COL"), Object.class),
		Comment(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COMMENT_COL"), Object.class);

		private final String ColumnHeading;
		private final Class<?> ColumnClass;

		BowColumn(String colHeading, Class<?> clazz) {
			ColumnHeading = colHeading;
			ColumnClass = clazz;
		}

		@Override
		public Class<?> getColumnClass() { return ColumnClass;
		}

		@Override
		public String getColumnHeading() { return ColumnHeading;
		}
	}
}
