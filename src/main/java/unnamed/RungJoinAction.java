/*
 * Joins a rung element to the rung's output column. If the element has bottom-edge bits and the
 * fill is significant, it fills the cells between them and updates the edge bits at both ends, all
 * inside one undo group. Otherwise it only moves the cursor just past the output column.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;

public class RungJoinAction extends LadderEditorAction {

	@Override
	public boolean execute()
	{
		AdcRllLadderRung rung = (AdcRllLadderRung)program.getRung(rungRow);
		if(rung != null)
		{
			int outputColumn = rung.getOutputColumn();
			// No explicit output column: use the block width rounded down to an even column
			if(outputColumn < 0)
				outputColumn = ProgramSync.getBlockWidth(program.getRungBlock(rungRow)) / 2 * 2;
			if(outputColumn == elementColumn)
				return true;
			int bottomBits = RllControlBits.bottomEdgeBits(program, rungRow, elementColumn);
			int fillStart = elementColumn + 1;
			// The fill starts one cell right of the element and has length outputColumn -
			// fillStart; e.g. element 2 and output 6 give start 3, length 3.
			RungFillEdit fillEdit = new RungFillEdit(rung, rungRow, fillStart, RllElement.NEXT, outputColumn - fillStart);
			if(bottomBits != 0 && fillEdit.isSignificant())
			{
				UndoHistory.beginGroup();
				fillEdit.performEdit();
				UndoHistory.postEdit(fillEdit);
				RungElementEdit bottomEdit = new RungElementEdit(program, rungRow, elementColumn, bottomBits);
				if(bottomEdit.performEdit())
					UndoHistory.postEdit(bottomEdit);
				int topBits = RllControlBits.topEdgeBits(program, rungRow, outputColumn);
				RungElementEdit topEdit = new RungElementEdit(program, rungRow, outputColumn, topBits);
				if(topEdit.performEdit())
					UndoHistory.postEdit(topEdit);
				UndoHistory.endGroup();
			} else
			{
				getEditor().moveCursorTo(rungRow, outputColumn + 1);
			}
		}
		return true;
	}

	public RungJoinAction()
	{
	}
}
