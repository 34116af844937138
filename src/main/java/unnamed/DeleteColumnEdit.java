/*
 * Undoes and redoes the column changes made by the ladder editor's Delete Column command on a set
 * of rungs. The constructor saves the elements at the selected columns of each selected rung and
 * starts element tracking, but only when some rung has programmed elements past the first selected
 * column. Otherwise the edit reports itself as not significant and keeps no state. Undo puts the
 * saved elements back and trims the trailing padding; redo takes them out again, pads the rungs,
 * and shifts identities in the row model.
 */
package unnamed;

import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * An UndoableEdit object that supports undo and redo of the Insert Column
 * functionality of the LadderProgramEditor class.
 */
public class DeleteColumnEdit extends RungEdit
{
    /**
     * Set when any selected rung has its last programmed element beyond the first selected column.
     */
    private boolean significant;
    List<AdcRllLadderRung> rungs;
    List<Integer> rungIndexes, columnIndexes, extraColumnIndexes;
    /**
     * Elements at the selected columns, per rung, in the same order as columnIndexes, so undo can
     * pair them by position.
     */
    Map<AdcRllLadderRung, List<RllElement>> savedElements;

    /**
     * Constructor begins tracking the elements in the specified rungs so the
     * program is saved before the deletion.
     * 
     * @param program the ladder program being operated on
     * @param rungIndexes indexes of the rungs selected.
     * @param columnIndexes indexes of the columns selected.
     * @param extraColumnIndexes extra column indexes calculated.
     */
    public DeleteColumnEdit(AdcRllLadderProgram program, List<Integer> rungIndexes,
                            List<Integer> columnIndexes, List<Integer> extraColumnIndexes)
    {
        super(program);
        // We'll need this later for redo
        this.rungIndexes = rungIndexes;

        List<AdcRllLadderRung> rungs = new ArrayList<>();
        Map<AdcRllLadderRung, List<RllElement>> savedElements = new HashMap<>();
        int index = columnIndexes.get(0);
        // A negative first column saves nothing and leaves the edit not significant.
        if (index >= 0)
        {
            for (Integer rungIndex : rungIndexes)
            {
                AdcRllLadderRung rung = (AdcRllLadderRung)program.getRung(rungIndex);
                rungs.add(rung);

                // Save any elements that will be replaced
                List<RllElement> savedList = new ArrayList<>();
                for (Integer column : columnIndexes)
                {
                    savedList.add(rung.getElement(column));
                }
                savedElements.put(rung, savedList);

                // For example, a first column of 3 and a last programmed element at 5 make the
                // edit significant; a last element at 3 or below does not.
                if (rung.getLastProgrammedElementPosition() > index)
                {
                    significant = true;
                }
            }
        }

        if (significant)
        {
            this.rungs = rungs;
            this.columnIndexes = columnIndexes;
            this.extraColumnIndexes = extraColumnIndexes;
            this.savedElements = savedElements;
            trackElements(rungs);
        }
    }

    @Override
    public boolean isSignificant()
    {
        return significant;
    }

    @Override
    public void undo()
    {
        if (!significant)
        {
            return;
        }
        for (AdcRllLadderRung rung : rungs)
        {
            // Read once per rung. Each pass removes one element and adds one, so the size and this
            // index stay fixed. For example, size 10 and columns [2,3] give: remove at 9, insert
            // saved[0] at 2, remove at 9, insert saved[1] at 3.
            int lastPositionIndex = rung.sizeOfRung() - 1;
            List<RllElement> saved = savedElements.get(rung);
            int count = columnIndexes.size();
            for (int index = 0; index < count; ++index)
            {
                // Remove the sentinal from the last position
                rung.removeElement(lastPositionIndex);

                // Restore the saved element
                rung.addElement(columnIndexes.get(index), saved.get(index));
            }
        }

        // Restore the size of the displayed rungs
        findEditor().getDocument().updateColumnCount();
    
        endTracking();
        super.undo();
        
        // Make sure the edit action is correctly configured
        EditAction.updateAll();
    }

    @Override
    public void redo()
    {
        if (!significant)
        {
            return;
        }
        int count = columnIndexes.size();

        // Clear elements in the rungs
        for (AdcRllLadderRung rung : rungs)
        {
            // Remove columns in reverse order
            ListIterator<Integer> it =
                    columnIndexes.listIterator(count);
            // Columns are removed last to first so that, when the indexes ascend, each removal
            // leaves the lower positions still to be removed where they were.
            while (it.hasPrevious())
            {
                // Remove column
                rung.removeElement(it.previous());
                
                // Replace with a sentinal
                rung.addElement(null);
            }
        }

        RowListView rowListEditor = findEditor().getModel();

        // Redo resizing of the display
        RungTableModel rllEditor = rowListEditor.getTableModel();
        rllEditor.updateColumnCount();
      
        // After tracking ends, identities are shifted left by the number of columns, starting at
        // the first selected column; for example, columns [2,3] shift by -2 from column 2.
        endTracking();
        
        // Fix up any identities that changed
        rowListEditor.getModel().shiftColumns(rungIndexes, columnIndexes.get(0), -count);
        super.redo();
        
        // Make sure the edit action is correctly configured
        EditAction.updateAll();
    }

    @Override
    public String getPresentationName()
    {
        return "Insert Column";
    }

}
