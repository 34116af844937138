/*
 * Serves only as a drag source for a DataViewTable. Dragging wraps each selected row's tag in a
 * fresh DataViewRow and bundles those rows into one transferable. Every import hook refuses, so
 * nothing can be dropped into the table.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;

import unnamed.DragDropTransferHandler;

/**
 * Description: This is a DragDropTransferHandler for the inline editing
 * DataViewTable
 */
public class DataViewRowDragHandler extends DragDropTransferHandler {

	/**
	 * Table from which the rows are dragged
	 */
	private DataViewTable table;

	/**
	 * Model of the table from which the rows are dragged
	 */
	private DataViewRowSubTable model;

	/**
	 * Constructor for DataViewRowDragHandler. One parameter version
	 * 
	 * 
	 * @param table
	 *            row is dragged from
	 */
	public DataViewRowDragHandler(DataViewTable table) {
		this.table = table;
		// The cast requires the table's base model to be a DataViewRowSubTable.
		this.model = (DataViewRowSubTable) table.getTableModelImpl();
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	protected Transferable createTransferableAt(JComponent component, PointDropLocation start) {
		return createTransferable();
	}

	protected void onExportDone(JComponent source, Transferable data, PointDropLocation loc, ActionState act) {
	}

	@Override
	public PointDropLocation getDnDLocation(JComponent aComp, DropLocation aLocn) {
		return null;
	}

	@Override
	public boolean canImport(JComponent comp, Transferable t, PointDropLocation loc) {
		return false;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t, PointDropLocation loc, PointDropLocation start,
			ActionState act) {
		return false;
	}

	/**
	 * creates a transferable for the selected rows being dragged
	 */
	private DataViewRowTransferable createTransferable() {
		int[] rows = table.getSelectedRows();

		Vector<DataViewRow> tmpRows = new Vector<DataViewRow>();
		for (int i = 0; i < rows.length; i++) {
			// Selected indices are view positions, and the table sorts its model, so each one is
			// mapped back to the model index before the tag lookup.
			int ix = table.getActualRowAt(rows[i]);

			DataViewRow aRow = model.getRow();
			AdcAbstractTag aTag = null;

			// Model rows are children of the single row the model holds: array elements come from
			// getTag, and structure members come from the struct element list at the same index.
			if (aRow.getRootTag().isArrayTag())
				aTag = aRow.getTag(ix);
			else
				aTag = aRow.getStructElementTags().get(ix);

			tmpRows.add(new DataViewRow(aTag));
		}

		return new DataViewRowTransferable(tmpRows);
	}
}
