/*
 * Hosts a sortable view of a DataViewRowSubTable and walks nested child tables for bulk
 * operations. The model is wrapped in a SortableTableModel, so every method maps view rows to
 * model rows with getActualRowAt before touching tags. resetSelectedValues and collectEditedValues
 * both finish any open cell edit first, act on the selected rows, then recurse into each child
 * table, so one call on the top table handles the whole hierarchy.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.jidesoft.grid.SortableTableModel;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.CheckBoxCellEditor;
import unnamed.CheckBoxCellRenderer;
import unnamed.EditStateCellRenderer;
import unnamed.TextCellRenderer;
import unnamed.TypeAwareCellRenderer;
import unnamed.TypeDispatchingCellEditor;

public class DataViewTable extends BaseDataTable {
	public DataViewTable(TableModel model) {
		super(new SortableTableModel(model));

		setRowSelectionAllowed(true);
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setSurrendersFocusOnKeystroke(true);

		setComponentFactory(new ChildTableFactory());
		setTransferHandler(new DataViewRowDragHandler(this));
	}

	public DataViewRow getRow() {
		return ((DataViewRowSubTable) getTableModelImpl()).getRow();
	}

	public void resetSelectedValues() {
		// Ending the open edit first keeps a value still in the editor from landing in the model
		// after the reset.
		if (isEditing())
			this.getCellEditor().stopCellEditing();
		DataViewRow row = getRow();
		int[] selects = this.getSelectedRows();
		for (int i = 0; i < selects.length; i++) {
			int ix = this.getActualRowAt(selects[i]);
			AdcAbstractTag aTag = row.getTag(ix);
			if (aTag.isArrayTag() || aTag.isStructure())
				continue;
			row.resetEditValueAt(ix);
			row.clearEditedAt(ix);
		}
		// go set the elements of any child tables too
		DataViewTable child = null;
		for (int i = 0; i < this.getRowCount(); i++) {
			child = (DataViewTable) this.getTableFactory().getChildTable(this.getActualRowAt(i));
			if (child != null)
				child.resetSelectedValues();
		}
	}

	public void collectEditedValues(HashMap<AdcAbstractTag, AdcDataType> aValues,
			HashMap<AdcAbstractTag, Boolean> Forces) {
		// Stopping the edit first makes the value still in the editor part of the collection.
		if (isEditing())
			this.getCellEditor().stopCellEditing();
		DataViewRowSubTable t = (DataViewRowSubTable) this.getTableModelImpl();
		int[] selects = this.getSelectedRows();
		for (int i : selects) {
			int ix = this.getActualRowAt(i);
			DataViewRow row = this.getRow();
			AdcAbstractTag aTag = row.getTag(ix);
			if (aTag == null)
				continue;
			// Only rows whose edit-column cell is editable are collected; both maps are keyed by
			// tag, so a tag met twice keeps its last value.
			int c = t.getEditColumn().ordinal();
			if (t.isCellEditable(ix, c)) {
				aValues.put(aTag, (AdcDataType) t.getValueAt(ix, c));
				// the value has been collected, so clear its edited flag
				row.clearEditedAt(ix);
				// Firing the update repaints the cell so its edited border goes away.
				t.fireTableCellUpdated(ix, c);
				Enum<?> checkColumn = t.getCheckColumn();
				// The force flag is taken only when a check column exists and is editable for this
				// row, so Forces may hold fewer tags than aValues.
				if (checkColumn != null && t.isCellEditable(ix, c = checkColumn.ordinal()))
					Forces.put(aTag, (Boolean) t.getValueAt(ix, c));
			}
		}
		// go get the values of any child tables too
		DataViewTable child = null;
		for (Iterator<?> iterator = this.getTableFactory().childTableIterator(); iterator.hasNext();) {
			child = (DataViewTable) iterator.next();
			child.collectEditedValues(aValues, Forces);
		}
	}

	@Override
	public void selectAll() {
		// Guarding on an empty table avoids selecting the interval 0 to -1.
		if (getRowCount() > 0)
			addRowSelectionInterval(0, getRowCount() - 1);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return super.getCellRenderer(row, column);
	}

	@Override
	public void initColumns() {
		super.initColumns();
		final DataViewRowSubTable rowTableModel = (DataViewRowSubTable) this.getTableModelImpl();

		configureColumn(rowTableModel.getCheckColumn(), new CheckBoxCellRenderer(), new CheckBoxCellEditor());

		int c;
		// The renderer and one-click editor are built only when configureColumn returns a
		// non-negative index; their references are not kept.
		if ((c = configureColumn(rowTableModel.getEditColumn(), new EditStateCellRenderer(), null)) >= 0) {
			new TypeAwareCellRenderer(c, this);
			new TypeDispatchingCellEditor(c, this).setMinClickCount(1);
		}

		if ((c = configureColumn(rowTableModel.getValueColumn(), null, null)) >= 0) {
			new LockedCellRenderer(c);
		}

		configureColumn(rowTableModel.getModBusColumn(), new TextCellRenderer(), null);

		setComboBoxEditor(rowTableModel.getOptionalColumn());
	}

}
