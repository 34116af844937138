/*
 * Search-result entry for one cell of a ladder rung inside a task; it can describe and navigate to
 * its location but takes no part in tag replacement, reporting no error, no filter match and
 * accepting no tag. Items sort by row, then column.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class RungCellItem extends AbstractTaskItem {
	RungCellItem(AdcTask task, RllRung rung, AdcInstruction ins, int row, int col, NamedNode parentNode) {
		// An empty name is passed as the base tag name.
		super("", task, rung, ins, row, col, parentNode);
	}
	
	@Override
	public String getDetail() {
		int subRungNumber = rung.getSubRungNumber();
		// Rung and column are shown 1-based and the sub-rung only when positive; rung 4, sub-rung
		// 2, col 5 reads "Rung 5.2, Column 3".
		return instructionName + ", Rung " + (rung.getRungNumber()+1)
				+ (subRungNumber > 0 ? "."+subRungNumber :"") + ", Column " + ( (col / 2) + 1);
	}
	
	@Override
	public void navigate() {
		// Opens the task first, then posts the row and column location event.
		ProjectManager.navigateTo(task);
		EventBus.post(new ProjectEvents.ItemEvent2(new int[] {row, col}, ProjectEvents.ItemEvent2.ItemAction.LOCATION));
	}

	public int compareLocation(AbstractTaskItem other) {
		// Pairs for compareKeys: row is compared first, and column only on a tie.
		return compareKeys(new Comparable[] {
				row, other.getRow(), col, other.getCol() } );
	}

	@Override
	public String getReplaceError(AdcAbstractTag with) {
		return null;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag with, String filter, String label, boolean confirmed) {
		return false;
	}

	@Override
	public boolean accepts(AdcAbstractTag with) {
		return false;
	}

	@Override
	public int compareTo(AbstractTaskItem o) {
		return compareLocation(o);
	}
}
