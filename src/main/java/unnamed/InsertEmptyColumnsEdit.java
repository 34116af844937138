/*
 * Undoable edit of the Insert Column command: in each of the given rows, count empty elements go
 * in at the column and the elements from there on move right. Undo takes them out again.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import java.util.ArrayList;
import java.util.List;

public class InsertEmptyColumnsEdit extends RungEdit {
    private final List<Integer> rows = new ArrayList<>();
    private final List<AdcRllLadderRung> rungs = new ArrayList<>();
    private final int column;
    private final int count;
    /** Set when some rung has programmed elements at or after the column, which then move. */
    private boolean significant;

    public InsertEmptyColumnsEdit(AdcRllLadderProgram program, ArrayList rowIndexes, int startRow, int insertCount) {
        super(program);
        column = startRow;
        count = insertCount;
        for (Object row : rowIndexes) {
            AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung((Integer) row);
            rows.add((Integer) row);
            rungs.add(rung);
            for (int index = column; index < rung.sizeOfRung(); index++) {
                significant |= rung.getElement(index) != null;
            }
        }
        if (significant) {
            trackElements(rungs);
        }
    }

    @Override
    public boolean isSignificant() {
        return significant;
    }

    @Override
    public void redo() {
        for (AdcRllLadderRung rung : rungs) {
            for (int index = 0; index < count; index++) {
                rung.addElement(column, null);
            }
        }
        endTracking();
        updateView(count);
        super.redo();
        EditAction.updateAll();
    }

    @Override
    public void undo() {
        for (AdcRllLadderRung rung : rungs) {
            for (int index = 0; index < count; index++) {
                rung.removeElement(column);
            }
        }
        // The selection recorded before the edit is back already: nothing to move.
        endTracking();
        updateView(0);
        super.undo();
        EditAction.updateAll();
    }

    /** Sizes the open view's columns to the rungs again and moves its selection with the elements. */
    private void updateView(int delta) {
        LadderScrollPane view = findEditor();
        if (view != null) {
            view.getModel().getTableModel().updateColumnCount();
            view.getModel().getModel().shiftColumns(rows, column, delta);
        }
    }

    @Override
    public String getPresentationName() {
        return "Insert Column";
    }
}
