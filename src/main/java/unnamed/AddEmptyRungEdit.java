/*
 * Appends one empty rung to a ladder program, as wide as the grid's current column count. Undo
 * removes that rung and redo inserts it again, and both refresh the edit actions afterwards.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;

public class AddEmptyRungEdit
        extends RungEdit
{
    Vector<AdcRllLadderRung> addedRungs;

    public AddEmptyRungEdit(AdcRllLadderProgram program) {
        this(program, 1);
    }

    public AddEmptyRungEdit(AdcRllLadderProgram program, int rungCount) {
        // The index is the last rung's number plus rungCount, or 0 for an empty program; for
        // example, last rung 7 and rungCount = 1 give index 8. Only one rung is created whatever
        // rungCount is.
        this(program, (program.getLastRung() == null ? 0
                : program.getLastRung().getRungNumber() + rungCount), rungCount);
    }

    public AddEmptyRungEdit(AdcRllLadderProgram program, int index, int rungCount) {
        super(program);
        addedRungs = new Vector<AdcRllLadderRung>();
        int elementCount = GridSettings.getColumnCount();
        addedRungs.add(new AdcRllLadderRung(index, elementCount));
        trackElements(addedRungs);
    }

    public void undo() {
        program.removeRungs(addedRungs);
        super.undo();
        
        EditAction.updateAll();
    }
    
    public void redo() {
        try {
            program.insertRungs(addedRungs);
            super.redo();
            
            EditAction.updateAll();
        } catch (EditFailedException ex) {
            RungEditSupport.showEditFailed(findEditor());
            // A failed insert is reported in the editor and turned into CannotRedoException, so
            // the undo manager sees the redo as failed.
            throw new CannotRedoException();
        }
    }

    public String getPresentationName() { 
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
                "ADD_NUM_RUNGS"
        );
    }


}
