/*
 * Edit that widens the rungs of a thread: addRungs empty columns go in at startNum on every rung,
 * so the output at the end of each moves right and a new instruction finds room before it. Undo
 * takes the columns out again.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import java.util.Vector;

public class AddThreadRungsEdit extends RungEdit {
    private final Vector<RllRung> rungs = new Vector<RllRung>();
    private final int start;
    private final int count;

    public AddThreadRungsEdit(AdcRllLadderProgram program, Vector rungList, int startNum, int addRungs) {
        super(program);
        for (Object index : rungList) {
            rungs.add(program.getRung((Integer) index));
        }
        start = Math.max(startNum, 0);
        count = addRungs;
        trackElements(rungs);
    }

    @Override
    public void undo() {
        for (RllRung rung : rungs) {
            for (int i = 0; i < count && start < rung.sizeOfRung(); i++) {
                rung.removeElement(start);
            }
        }
        updateColumns();
        super.undo();
    }

    @Override
    public void redo() {
        for (RllRung rung : rungs) {
            for (int i = 0; i < count; i++) {
                rung.addElement(Math.min(start, rung.sizeOfRung()), null);
            }
        }
        updateColumns();
        super.redo();
    }

    private void updateColumns() {
        LadderScrollPane editor = findEditor();
        if (editor != null) {
            editor.getDocument().updateColumnCount();
        }
        endTracking();
    }
}
