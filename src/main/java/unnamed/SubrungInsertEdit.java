/*
 * Inserts one new sub-rung after each selected row of the ladder program as a single undoable
 * edit. The constructor builds all the sub-rungs up front, numbering each one past the existing
 * sub-rung and past any earlier insert in the same rung. Redo adds them and selects the rows after
 * the selection, and undo removes them together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

public class SubrungInsertEdit extends RungEdit {
    private Vector<AdcRllLadderRung> newRungs = new Vector<>();
    /**
     * Each selected index plus one; because the selection is a sorted set, {3, 7} gives [4, 8] in
     * ascending order.
     */
    private List<Integer> subrungNumbers = new ArrayList<>();
    private SortedSet<Integer> rungNumbers = new TreeSet<>();

    public SubrungInsertEdit(AdcRllLadderProgram program, SortedSet<Integer> selectedIndices) {
        super(program);

        for (int selectedIndex : selectedIndices) {
            subrungNumbers.add(selectedIndex + 1);
        }

        // Counts the inserts made so far per rung number, so several selections in one rung get
        // distinct sub-rung numbers.
        HashMap<Integer, Integer> rungCountMap = new HashMap<>();

        for (int selectedIndex : selectedIndices) {
            RllRung rung = this.program.getRung(selectedIndex);
            int rungNbr = rung.getRungNumber();
            rungNumbers.add(rungNbr);

            Integer count = rungCountMap.get(rungNbr);
            // Trace: rows of rung 5 with sub-rung numbers 0 and 1 give count 1 and then 2, so the
            // new sub-rungs are numbered 0+1=1 and 1+2=3.
            if (count == null) count = 1;
            AdcRllLadderRung newRung = new AdcRllLadderRung(rungNbr, rung.getSubRungNumber() + count, -1);
            // The new sub-rung takes the disabled state of the row it follows.
            newRung.setDisabled(rung.getDisabled());
            rungCountMap.put(rungNbr, ++count);
            newRungs.add(newRung);
            trackRung(newRung);
        }
    }

    @Override
    public void undo() {
        // Removes every added sub-rung in one call before tracking ends.
        program.removeSubrungs(newRungs);
        endTracking();
        super.undo();
        EditAction.updateAll();
    }

    @Override
    public void redo() {
        boolean success = true;
        try {
            for (AdcRllLadderRung newRung : newRungs) {
                program.addSubrung(newRung);
            }
            // Selects the rows just after each original selection, where the new sub-rungs now
            // sit.
            if (findEditor() != null) {
                RowModel objectModel = findEditor().getModel().getModel();
                objectModel.selectRows(subrungNumbers, 1);
            }
        } catch (EditFailedException e) {
            RungEditSupport.showEditFailed(findEditor());
            throw new CannotRedoException();
        }
        if (success) {
            super.redo();
            EditAction.updateAll();
        } else {
            throw new CannotRedoException();
        }
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_SUBRUNG");
    }
}
