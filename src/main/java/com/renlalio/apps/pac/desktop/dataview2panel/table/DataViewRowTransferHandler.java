/*
 * Handles drag and drop for the data view table. Dragging selected rows exports them as
 * DataViewRowTransferable, and dropping data view rows, instructions or rungs imports tags.
 * getDnDLocation stores the current selection with each location. Both importData (as the export
 * location) and onExportDone read those rows back as the drag's source rows. Row drops are written
 * into the table first, and onExportDone then clears the source rows of a move.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.jidesoft.grid.SortableTableModel;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import unnamed.DragDropTransferHandler;
import unnamed.ErrorLogger;
import unnamed.GridSettings;
import unnamed.InstructionsTransferable.InstructionsTransferData;
import unnamed.RungTransferHandler.RungTransferData;
import unnamed.TagUtils;
import unnamed.TransferFlavor.FlavorKind;

public class DataViewRowTransferHandler extends DragDropTransferHandler {
	
	private DataViewTagTable table;
	
	private DataViewTagTableModel model;


	public DataViewRowTransferHandler(DataViewTagTable table) {
		
		this.table = table;
	
		model = (DataViewTagTableModel) table.getTableModelImpl();

	}
	

	public void getModel() {
	}

	@Override
	public boolean canImport(
			JComponent component, 
			Transferable transferable, 
			PointDropLocation location) {
		
		// nothing to do if we have a sorted column
		boolean canImport = !hasSortedColumn() &&
			(FlavorKind.DATAVIEW.isSupported(transferable)
			|| FlavorKind.INSTS.isSupported(transferable)
			|| FlavorKind.RUNGS.isSupported(transferable));
		
		return canImport;

	}

	
	/**
	 * Any of the eight listed columns being sorted disables every import. table.getModel() must be
	 * a SortableTableModel or the cast throws.
	 */
	private boolean hasSortedColumn() {
		
		SortableTableModel sortedModel = (SortableTableModel) table.getModel();
		
		return sortedModel.isColumnSorted(DataViewTagTableModel.Column.Tagname.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.Comment.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.DataType.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.Edit.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.Force.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.ModBus.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.Value.ordinal())
				|| sortedModel.isColumnSorted(DataViewTagTableModel.Column.ViewAs.ordinal());
		
	}

	@Override
	protected Transferable createTransferableAt(
			JComponent component, PointDropLocation location) {
		
		return createTransferable();
		
	}
	
	private DataViewRowTransferable createTransferable() {
		
		Vector<DataViewRow> rows = new Vector<DataViewRow>();
		
		// Each selected view row is mapped to its actual row and looked up in the model. Null rows
		// are skipped, and null is returned when none remain.
		for (int r : table.getSelectedRows()) {
		    int orig = table.getActualRowAt(r);
		    DataViewRow row = model.getRowAtView(orig);
		    if (row != null) {
		    	rows.add(row);
		    }
		}
		
		if (rows.isEmpty()) {
			return null;
		}
		
		return new DataViewRowTransferable(rows);
		
	}


	@Override
	public int getSourceActions(JComponent component) {
		return MOVE | COPY;
	}

	@Override
	public boolean importData(JComponent component, Transferable transferable, 
			PointDropLocation exportLocation, PointDropLocation importLocation,
			ActionState exportActionState) {

		// A row target default of 0 places dropped rows one after another from the first selected
		// row. Any other value uses setRowsSorted with the rows recorded in the export location.
		int iRowTargetDef = GridSettings.getRowTargetDefault();
		boolean bRowTargetDef = true;
		if (iRowTargetDef == 0)
			bRowTargetDef = false;

		try {
			
			// Instruction and rung drops only add their operand tags through addTags, and this
			// branch then returns false.
			if (!FlavorKind.DATAVIEW.isSupported(transferable)) {
			
				if (FlavorKind.INSTS.isSupported(transferable)) {
					
					Object rowData = FlavorKind.INSTS.getData(transferable);
					importInstructions((DataViewTagTable) component, (InstructionsTransferData) rowData);
					
				} else if (FlavorKind.RUNGS.isSupported(transferable)) {
					
					Object rowData = FlavorKind.RUNGS.getData(transferable);
					importRungs((DataViewTagTable) component, ((RungTransferData) rowData).getRungs());
					
				} 
				
				return false;
				
			}
			
			if (model.isTagNameLocked()) {
				return false;
			}
			
			Vector<DataViewRow> rows = 
					(Vector<DataViewRow>) FlavorKind.DATAVIEW.getData(transferable);
			
			Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();
			
			for (DataViewRow row : rows) {
				tags.add(row.getTag());
			}
			
			if (!validateTagNames(component, tags)) {
				return false;
			}
			
			// We got the rows.  Set them in the list.
			int iRow = table.getSelectedRows()[0];
			
			
			// iRow is the first selected row; an empty selection throws there, and the outer catch
			// logs it and returns false. The probe below only fails when exportLocation is null,
			// because getRows just returns a field.
			boolean bNullRowError = false;
			try {
				// checks that the drop location can be read
				((DataViewDropLocation)exportLocation).getRows();
			} catch (NullPointerException e) {
				bNullRowError = true;
			}
			
			if (bRowTargetDef == false || bNullRowError)
			{
				// no row default, or null rows
				
				for (DataViewRow row : rows)
				{
					// Example: three dragged rows with the first selected row at 10 are written to
					// rows 10, 11 and 12.
					table.setRow(row, iRow);
					iRow++;
				}
				
			}
			else
			{
				int[] rowToSetArray = ((DataViewDropLocation)exportLocation).getRows();
				table.setRowsSorted(iRow, rowToSetArray);		
			}
			
			return true;
			
		} catch (Exception e) {
			
			// Any failure, including a ClassCastException when exportLocation is not a
			// DataViewDropLocation, is logged and the import is refused.
			ErrorLogger.log(e);
			
			return false;
			
		}
		
		
	
	}
	
	@Override
	protected void onExportDone(
			JComponent component, 
			Transferable transferable, 
			PointDropLocation location, 
			ActionState exportActionState) {
		
		int iRowTargetDef = GridSettings.getRowTargetDefault();
		boolean bRowTargetDef = true;
		if (iRowTargetDef == 0)
			bRowTargetDef = false;
		
		// Nothing to do if the tag name is locked.
		if (model.isTagNameLocked()) {
			return;
		}
		
		if (exportActionState.isMove() && FlavorKind.DATAVIEW.isSupported(transferable)) {

			int[] selectedRows = table.getSelectedRows();
			
			int[] rowsToMove = 
					((DataViewDropLocation) location).getRows();

			// With a nonzero row target default, a move that is still dragging clears no rows.
			if (bRowTargetDef == true && isExportDragging()) {

				return;
			}

			// Source rows are cleared when the export is not a drag, or when the current selection
			// differs from the rows recorded at drag start, so a drop back onto the same rows
			// clears nothing. Rows are cleared from last to first, and the selection is then reset
			// to span the first through last selected rows.
			if (!isExportDragging() 
					|| !Arrays.equals(selectedRows, rowsToMove)) {
				
				// clear the source rows of the move, keeping rows the drop has just written (it
				// leaves the last row it wrote selected)
				boolean bDragging = isExportDragging() && selectedRows.length > 0;
				int iFirstTarget = bDragging ? selectedRows[selectedRows.length - 1] - rowsToMove.length + 1 : -1;
				for (int i = rowsToMove.length - 1; i >= 0; i--) {
					
					int iRow = rowsToMove[i];
					if (bDragging && iRow >= iFirstTarget
							&& iRow < iFirstTarget + rowsToMove.length) {
						continue;
					}
					table.clearRow(iRow);
					
				}
				
				table.getSelectionModel().setSelectionInterval(
						selectedRows[0], 
						selectedRows[selectedRows.length - 1]);

			}

		}
		else if (exportActionState.isCopy() && FlavorKind.DATAVIEW.isSupported(transferable)) {
			// nothing to do
		}
		
	}
	
	
	@Override
	public PointDropLocation getDnDLocation(
			JComponent component, TransferHandler.DropLocation location) {
		
		// A null drop location yields the point (0,0).
		return new DataViewDropLocation(location,
				table.getSelectedRows());
	}

	
	/**
	 * Collects the tag of every non-null operand, skipping AdcInst_NULL entries; each per-rung
	 * value must be a SortedMap. Nothing is added unless every tag validates.
	 */
	private void importInstructions(DataViewTagTable dataTable, InstructionsTransferData instructions) {
		
		Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();
		
		for (Object rungInstructions : instructions.getInstructionsByRung().values()) {
			
			for (AdcInstruction inst : (Collection<AdcInstruction>) ((SortedMap) rungInstructions).values()) {
				
				if (inst instanceof AdcInst_NULL) {
					continue;
				}
				
				for (int i = 0; i < inst.getDataOperands().size(); i++) {
					
					AdcDataOperand operand = inst.getDataOperands().get(i);
					
					if (operand == null || operand.getTag() == null) {
						continue;
					}
					
					tags.add(operand.getTag());
					
				}
				
			}
			
		}
		
		if (!validateTagNames(dataTable, tags)) {
			return;
		}
		
		dataTable.addTags(tags);
		
	}
	
	
	/**
	 * Works like importInstructions for whole rungs: null rungs and rungs without instructions are
	 * skipped, and one invalid tag cancels the addition.
	 */
	private void importRungs(DataViewTagTable dataTable, Vector<?> rungs) {
		
		Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();
		
		for (int i = 0; i < rungs.size(); i++) {
			
			AdcRllLadderRung rung = (AdcRllLadderRung) rungs.get(i);
			
			if (rung == null || rung.getInstructions().size() == 0) {
				continue;
			}
			
			for (Object inst : rung.getInstructions()) {
				
				for (AdcDataOperand operand : ((AdcInstruction) inst).getDataOperands()) {
					
					if (operand == null || operand.getTag() == null) {
						continue;
					}
					
					tags.add(operand.getTag());
					
				}
				
			}
			
		}
		
		if (!validateTagNames(dataTable, tags)) {
			return;
		}
		
		dataTable.addTags(tags);
		
	}
	
	
	/**
	 * A tag is invalid when resolveTagPath gives a null first element, unless it is a bit-of-word
	 * tag. The first invalid tag shows an error dialog over the component's root and stops the
	 * check, and an empty list passes.
	 */
	private boolean validateTagNames(JComponent component, List<AdcAbstractTag> tags) {
		
		for (AdcAbstractTag tag : tags) {
			
			String tagName = tag.getTagName();
			
			Object id = TagUtils.resolveTagPath(tagName, false)[0];
					
			if (id == null &&  !(tag instanceof AdcBitOfWordTag)) {
				
				JOptionPane.showMessageDialog(
						SwingUtilities.getRoot(component), 
						"Invalid tag name '" + tagName + "'", "Error", 
						JOptionPane.ERROR_MESSAGE);
				
				return false;
				
			}
			
		}
		
		return true;
		
	}
	
	
	class DataViewDropLocation extends PointDropLocation {
		
		private int[] rows;
		
		DataViewDropLocation(TransferHandler.DropLocation location, int[] rows) {
			
			super((location == null) ? new Point() : location.getDropPoint());
			
			this.rows = rows;
			
		}
		
		int[] getRows() {
			return rows;
		}
		
	}

}
