/*
 * Appends a sub rung below each selected row of a ladder program, or below the row at the cursor,
 * as one undoable edit.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.util.SortedSet;
import java.util.TreeSet;

public class AppendSubrungsAction extends LadderEditorAction {

    public AppendSubrungsAction(AdcRllLadderProgram program) {
        this.program = program;
    }

    @Override
    public boolean execute() {
        // Each selected row gets a subrung below it; without a selection, the row at the cursor.
        SortedSet<Integer> rows = new TreeSet<>(editor.getModel().getSelectedRows());
        if (rows.isEmpty() && rungRow >= 0) {
            rows.add(rungRow);
        }
        return !rows.isEmpty() && UndoHistory.performAndPost(new SubrungInsertEdit(program, rows));
    }
}
