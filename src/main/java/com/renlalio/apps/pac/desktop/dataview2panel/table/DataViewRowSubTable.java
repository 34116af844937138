/*
 * Adapts a single DataViewRow into a cell-styled table model whose model rows are that row's child
 * tags and whose columns come from an enum implementing ColumnSpec. Editability, forcing,
 * expansion and display format are answered by delegating to the row with the model row index, and
 * editing is possible only while online. Cell styles are static and shared by every instance, and
 * two of them are recolored on each lookup from the current grid settings. Subclasses can swap the
 * column set and turn on the check and optional columns by overriding the column getters.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import unnamed.GridSettings;
import unnamed.OnlineState;
import unnamed.ResourceLoader;

/**
 * This is a class representing a subtable in the DataViewTable.
 * 
 */
public abstract class DataViewRowSubTable extends BaseDataTable.BaseTableModelImpl {

	protected DataViewRow row = null;
	protected boolean editable = true;
	private static final Color white = java.awt.Color.white;
	private static final Color disabledBackground = DataViewRow.colorLightGray;
	private static Color borderColor = DataViewRow.colorPrimary;
	private static Color checkedBackground = DataViewRow.colorLightGreen;
	private static Color hiddenBackground = DataViewRow.colorTertiary;
	private static final CellStyle normalStyle = new CellStyle();
	private static final CellStyle disabledStyle = new CellStyle();
	private static final CellStyle editingStyle = new CellStyle();
	private static final CellStyle checkedStyle = new CellStyle();
	private static final CellStyle hiddenStyle = new CellStyle();

	static {
		normalStyle.setBackground(white);
		// Each padded style wraps its default border in a margin of 1 pixel top and bottom and 5
		// pixels left and right.
		normalStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), normalStyle.getBorder()));

		disabledStyle.setBackground(disabledBackground);
		disabledStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), disabledStyle.getBorder()));

		editingStyle.setBorder(javax.swing.BorderFactory.createLineBorder(borderColor, 2));

		checkedStyle.setBackground(checkedBackground);

		hiddenStyle.setBackground(hiddenBackground);
		hiddenStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), hiddenStyle.getBorder()));
	}

	public DataViewRowSubTable(DataViewRow row) {
		this.row = row;
	}

	protected DataViewRow getRow() {
		return row;
	}

	protected Enum<?>[] getColumns() {
		// Column ordinals double as model column indices: Tagname 0, ModBus 1, Value 2, Edit 3,
		// Comment 4.
		return Column.values();
	}

	protected Enum<?> getModBusColumn() {
		return Column.ModBus;
	}

	protected Enum<?> getValueColumn() {
		return Column.Value;
	}

	protected Enum<?> getEditColumn() {
		return Column.Edit;
	}

	protected Enum<?> getCheckColumn() {
		// Null means no check column, so the force clause in isCellEditable never matches and
		// DataViewTable collects no force flags.
		return null;
	}

	protected Enum<?> getOptionalColumn() {
		return null;
	}

	@Override
	protected boolean isExpandedAt(int rowIndex) {
		return row.isExpandedAt(rowIndex);
	}

	@Override
	protected void setExpandedAt(int rowIndex, boolean isExpanded) {
		row.setExpandedAt(rowIndex, isExpanded);
		// Firing a row update repaints that row after its expansion changes.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	@Override
	protected boolean isForced(int rowIndex, int columnIndex) {
		// Only the Value column reports forced, and only when the row's tag at this index is
		// forced.
		return Column.Value.ordinal() == columnIndex && row != null && row.getTag(rowIndex).isForced();
	}

	@Override
	protected void clearForced() {
		row.clearForced();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Whatever getColumns returns must implement ColumnSpec or this cast fails.
		return ((ColumnSpec) getColumns()[columnIndex]).getColumnClass();
	}

	@Override
	public int getColumnCount() {
		return getColumns().length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return ((ColumnSpec) getColumns()[columnIndex]).getColumnHeading();
	}

	@Override
	public List<AdcAbstractTag> getTagsAt(int rowIndex) {
		AdcAbstractTag aTag = row.getTag(rowIndex);
		// A missing tag gives an empty list instead of a list holding null.
		return aTag != null ? Arrays.asList(aTag) : Collections.<AdcAbstractTag>emptyList();
	}

	@Override
	public List<Integer> findRows(String text) {
		return matchingRows(text, () -> row.getChildCount(), (rowIndex) -> row.getTagAt(rowIndex));
	}

	@Override
	public AdcDataType.DisplayFormat getDisplayFormatAt(int rowIndex) {
		return row.getCurnDisplayFormat(rowIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Enum<?> column = getColumns()[columnIndex];

		// Example: online, column index 3 (Edit) and a value-editable row give true; offline,
		// every cell is read-only. Comparing with Boolean.TRUE treats a null forceable answer as
		// false.
		return isEditingEnabled() && row != null
				&& (column == getEditColumn() && row.isValueEditableAt(rowIndex)
						|| (column == getCheckColumn() && Boolean.TRUE.equals(row.isForceableAt(rowIndex))
								|| (column == getOptionalColumn() && row.hasMultipleDisplayFormatsAt(rowIndex))));
	}

	@Override
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		Enum<?> column;
		// This check comes first, so an online read-only row shows the grid color in every column,
		// whatever the rules below would pick.
		if (OnlineState.isOnline() && row != null && !row.isRowEditableAt(rowIndex)) {
			// hiddenStyle is shared, so recoloring it here changes every cell that returns it.
			hiddenStyle.setBackground(GridSettings.getNonEditableRowColor());
			return hiddenStyle;
		}

		if (row != null && GridSettings.isHighlightTrueValues() && (column = getValueColumn()) != null
				&& columnIndex == column.ordinal()
				&& row.isBooleanElementAt(rowIndex)
				&& (Boolean) row.getCurnValueAt(rowIndex).getValue()) {
			return checkedStyle;
		}

		if ((column = getEditColumn()) != null && columnIndex == column.ordinal()) {
			if (row != null && row.isEditedAt(rowIndex)) {
				// An edited edit cell gets a 2-pixel border in the current grid color, or the
				// disabled style when it can no longer be edited.
				editingStyle.setBorder(
						javax.swing.BorderFactory.createLineBorder(GridSettings.getEditedBorderColor(), 2));
				return isCellEditable(rowIndex, columnIndex) ? editingStyle : disabledStyle;
			}
		}

		// With no matching rule, a cell looks normal when editable and disabled otherwise, which
		// offline means always disabled.
		return isCellEditable(rowIndex, columnIndex) ? normalStyle : disabledStyle;
	}

	@Override
	public boolean isCellStyleOn() {
		return true;
	}

	@Override
	public Object getChildValueAt(int rowIndex) {
		return null;
	}

	@Override
	public boolean hasChild(int rowIndex) {
		return row.isExpandable(rowIndex);
	}

	public boolean isExpandable(int rowIndex) {
		return hasChild(rowIndex);
	}

	public boolean isHierarchical(int rowIndex) {
		return true;
	}

	private boolean isEditingEnabled() {
		return OnlineState.isOnline();
	}

	@Override
	public void destruct() {
		row.destruct();
	}

	public static enum Column implements ColumnSpec {

		Tagname(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TAG_COL"), String.class),
		ModBus(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "MODBUS_COL"), String.class),
		Value(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VALUE_COL"), Object.class),
		Edit(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "EDIT_COL"), Object.class),
		Comment(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COMMENT_COL"), Object.class);

		private final String ColumnHeading;
		private final Class<?> ColumnClass;

		private Column(String columnHeading, Class<?> columnClass) {
			this.ColumnHeading = columnHeading;
			this.ColumnClass = columnClass;
		}

		@Override
		public Class<?> getColumnClass() {
			return ColumnClass;
		}

		@Override
		public String getColumnHeading() {
			return ColumnHeading;
		}
	}

	protected static interface ColumnSpec {

		public Class<?> getColumnClass();

		public String getColumnHeading();
	}
}
