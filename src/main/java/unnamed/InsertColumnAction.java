/*
 * Menu action of Insert Column: at each selected column it inserts an empty column into the
 * selected rungs and then adjusts the wires around each insert. All the edits are recorded as one
 * undo group. A single shared instance is used: forMenu attaches it to a menu, and forIndex
 * updates its column selection, each returning that same object.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JMenu;

/**
 * Action for inserting a column into the selected rungs.
 */

@SuppressWarnings("unchecked")
public class InsertColumnAction extends ColumnActionBase
{
    //##############################################
    private static InsertColumnAction instance = new InsertColumnAction();

    //##############################################
    public static synchronized InsertColumnAction forMenu (JMenu owner)
    {
        return (InsertColumnAction) attachToMenu (instance, owner);
    }

    //##############################################
    public static synchronized InsertColumnAction forIndex (int index, boolean selected)
    {
        return (InsertColumnAction) applyColumnSelection (instance, index, selected);
    }

    //##############################################
    private InsertColumnAction()
    {
        super (true);
    }

    //##############################################
    public void performAction (ActionEvent event)
    {
        AdcRllLadderProgram program = getActiveView().getProgram();
        // Keys are group start rows; each value is the sorted set of column indexes selected in
        // that group.
        TreeMap selectedColumnsByRow = getSelection();
        if (selectedColumnsByRow.isEmpty())
            return;

        // Do not insert if max row end position is out of boundary
        if (program.getMaxRungEndPosition() >= RllRung.maxElements - 3) {
            return;
        }

        // Set up undo history
        UndoHistory.beginGroup();

        // Process the groups in reverse order
        ArrayList groupIndexes = new ArrayList (selectedColumnsByRow.keySet());
        // Groups are walked from the highest start row down. If a merge shifts the rows below it,
        // the start rows still waiting are above it and unaffected.
        ListIterator groupIterator = groupIndexes.listIterator (groupIndexes.size());
        while (groupIterator.hasPrevious())
        {
            int startRow = (Integer) groupIterator.previous();
            TreeSet selectedColumns = (TreeSet) selectedColumnsByRow.get (startRow);

            AsyncUndoableEdit edit = new InsertEmptyColumnsEdit (
                program, new ArrayList (selectedColumns), startRow, 2);
            // The && short-circuits, so an insignificant edit is never performed. An edit that
            // fails is neither posted nor followed by a wire adjustment.
            if (edit.isSignificant() && edit.performEdit())
            {
                UndoHistory.postEdit (edit);

                // Wires are adjusted across the span from the first to the last selected column,
                // for startRow and the row after it. Its result is not checked before posting.
                AsyncUndoableEdit adjustWiresEdit = new AdjustWiresEdit (program,
                    (Integer) selectedColumns.first(), (Integer) selectedColumns.last(),
                    startRow, startRow + 1);
                adjustWiresEdit.performEdit();
                UndoHistory.postEdit (adjustWiresEdit);
            }
        }

        UndoHistory.endGroup();
    }
}
