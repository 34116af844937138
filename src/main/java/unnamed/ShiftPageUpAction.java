/*
 * Ladder editor key action for Shift+Page Up: extends the selection of the rung editor by a page.
 */
package unnamed;

import java.awt.Point;

public class ShiftPageUpAction extends RungSafetyCheck {

	@Override
	public boolean execute() {
		// The selection grows from its anchor to the row one view height up from the cursor.
		RowModel model = editor.getModel();
		model.extendSelection(new Point(model.isRowSelection() ? -1 : model.getColumn(),
				editor.getFirstRowFrom(model.getRow())));
		return true;
	}
}
