/*
 * Adds a subrung after the last rung of each selected range, all inside one undo group. It works
 * out each range's end rung and first appends rungs when the last end rung is at the program's
 * end. It then inserts the subrungs, stretches the new rows and adjusts their wires, posting each
 * successful edit. A failed step cancels the whole group.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Inserts a subrung after the last rung of each selected range
 */
public class InsertSubrungAfterSelectionAction extends LadderEditorAction {

    /**
     * Creates the action
     * @param program what program is used
     */
    public InsertSubrungAfterSelectionAction(AdcRllLadderProgram program) {
        this.program = program;
    }

    @Override
    public boolean execute() {
        boolean success = true;

        SortedSet selection = getEditor().getModel().getSelectionRanges();
        TreeSet endRungs = new TreeSet();
        // get rung numbers at end of selection
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            int selectRect[] = (int[]) iterator.next();
            // Each range holds a start rung and a count; [3, 2] covers rungs 3 and 4, so its end
            // rung is 4.
            int endRung = selectRect[0] + selectRect[1] - 1;
            endRungs.add(Integer.valueOf(endRung));
        }
        if (!endRungs.isEmpty()) {
            UndoHistory.beginGroup();

            // if the last selected rung is at the end of program,
            // then add rungs
            if (((Integer)endRungs.last()).intValue() + 1 >= program.sizeOfRungs()) {
                AddEmptyRungEdit addEdit = new AddEmptyRungEdit(program);
                success = addEdit.performEdit();
                if (success)
                    UndoHistory.postEdit(addEdit);
            }

            // insert subrungs at last selected rungs
            if (success) {
                AsyncUndoableEdit subrungEdit = new SubrungInsertEdit(program, endRungs);
                success = subrungEdit.performEdit();
                if (success) {
                    UndoHistory.postEdit(subrungEdit);

                    TreeSet subrungInsertPoints = new TreeSet();
                    int rowToStretch = 1;
                    // Each earlier subrung pushes later rows down by one, so the k-th end rung's
                    // new row is endRung + k; end rungs {4, 9} give stretch points {5, 11}.
                    for (Iterator it = endRungs.iterator(); it.hasNext(); rowToStretch++) {
                        int endRung = ((Integer)it.next()).intValue();
                        subrungInsertPoints.add(Integer.valueOf(endRung + rowToStretch));
                    }
                    AsyncUndoableEdit stretchedEdit = new RungStretchEdit(program, subrungInsertPoints);
                    success = stretchedEdit.performEdit();
                    if (success) {
                        UndoHistory.postEdit(stretchedEdit);
                        int r;
                        for (Iterator it = subrungInsertPoints.iterator(); success && it.hasNext();) {
                            r = ((Integer)it.next()).intValue();
                            AsyncUndoableEdit adjustEdit = new AdjustWiresEdit(program, r, r);
                            // success is reassigned on each pass and the loop stops at the first
                            // failed adjustment, which then causes the group to be cancelled.
                            success = adjustEdit.performEdit();
                            if (success)
                                UndoHistory.postEdit(adjustEdit);
                        }
                    }
                }
            }
            if (success) {
                getEditor().repaint();
                UndoHistory.endGroup();
            }
            else {
                UndoHistory.cancelGroup();
            }
        }
        return success;
    }
}
