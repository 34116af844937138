/*
 * Adapts a task's ladder program to a table model with one row per rung. programSource is treated
 * as an AdcTask, and any negative row index stands for the task comment. The column count is
 * cached and only recomputed by updateColumnCount, which also fires a column change. Row queries
 * such as enablement, drawing start row and monitoring eligibility all fetch the rung through
 * getRowData.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;

import java.util.Map;

/**
 * LadderTableModel class provides data about rungs of the specified ladder program.
 */
public class LadderTableModel extends RungTableModel {

	private int columnCount;
	/**
	 * -1 means no row is selected; both constructors set it.
	 */
	private int selectedRow;

	/**
	 * Constructor for LadderTableModel class.
	 */
	public LadderTableModel() {
		this.selectedRow = -1;
	}

	/**
	 * Constructor for LadderTableModel class.
	 *
	 * @param programSource a program source
	 */
	public LadderTableModel(final Object programSource) {
		this.selectedRow = -1;
		this.setProgramSource(programSource);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isMutable() {
		return this.programSource != null && ((AdcTask) this.programSource).isEditable();
	}

	/** {@inheritDoc} */
	@Override
	public Object getProgram() {
		return (this.programSource == null) ? null : ((AdcTask) this.programSource).getProgram();
	}

	/** {@inheritDoc} */
	@Override
	public int getRowCount() {
		return (this.programSource == null) ? 0 : ((AdcRllProgram) this.getProgram()).sizeOfRungs();
	}

	/** {@inheritDoc} */
	@Override
	public void updateColumnCount() {
		final AdcRllProgram program = (AdcRllProgram) this.getProgram();
		// Two columns more than the farthest rung end position, so 9 gives 11; with no program the
		// count is 0.
		this.columnCount = (program != null) ? (program.getMaxRungEndPosition() + 2) : 0;
		this.fireColumnChange();
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount() {
		return this.columnCount;
	}

	/** {@inheritDoc} */
	@Override
	public Object getRowData(final int rowIndex) {
		final AdcTask task = (AdcTask) this.programSource;
		// Negative row indices return the task comment instead of a rung.
		return (task == null) ? null : ((rowIndex < 0) ? task.getComment() : task.getProgram().getRung(rowIndex));
	}

	/** {@inheritDoc} */
	@Override
	public boolean isRowEnabled(final int rowIndex) {
		final RllRung rllRung = (RllRung) this.getRowData(rowIndex);
		// Rows with no data count as enabled.
		return rllRung == null || !rllRung.getDisabled();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isMainRow(final int rowIndex) {
		final RllRung rllRung = (RllRung) this.getRowData(rowIndex);
		return rllRung != null && rllRung.isMainRung();
	}

	/** {@inheritDoc} */
	@Override
	public int getDrawingStartRow(final int rowIndex) {
		final RllRung rllRung = (RllRung) this.getRowData(rowIndex);
		if (rllRung != null) {
			final int lastProgrammedElementPosition = rllRung.getLastProgrammedElementPosition();
			if (lastProgrammedElementPosition >= 0) {
				final RllElement element = rllRung.getElement(lastProgrammedElementPosition);
				if (element != null) {
					final AdcInstruction instruction;
					// A trailing AdcInst_NULL marks a row that continues an instruction drawn
					// higher up. Its position is how many rows back the instruction starts, so row
					// 7 with position 2 points to row 5.
					if ((instruction = element.getInstruction()) != null && instruction instanceof AdcInst_NULL) {
						final AdcInst_NULL adcPgmInstNull = (AdcInst_NULL)instruction;
						final int startRow = rowIndex - adcPgmInstNull.getPosition();
						final RllElement startElement;
						// The start row is used only when it holds an instruction element in the
						// same column; otherwise the row draws from itself.
						if ((startElement = ((RllRung) this.getRowData(startRow)).getElement(lastProgrammedElementPosition)) != null && startElement.isInstructionElement()) {
							return startRow;
						}
					}
				}
			}
		}
		return rowIndex;
	}

	/** {@inheritDoc} */
	@Override
	public boolean canMonitor(final int rowIndex) {
		final AdcRllLadderProgram program = (AdcRllLadderProgram) this.getProgram();
		if (program != null) {
			final AdcRllLadderRung rung = (AdcRllLadderRung) this.getRowData(rowIndex);
			// Monitoring requires monitor mode, an enabled rung not excluded from monitoring, and
			// an index below the program's monitorable rung count.
			return rung != null && this.isMonitorMode() && rowIndex < program.getMonitorableRungCount() && !rung.getDisabled() && !rung.isMonitorExcluded();
		}
		return false;
	}

	public Map<String, Breakpoint> getBreakPoints() {
		return ((AdcTask) this.programSource).getBreakPoints();
	}

	public int getSelectedRow() {
		return this.selectedRow;
	}

	public void setSelectedRow(final int selectedRow) {
		this.selectedRow = selectedRow;
	}
}
