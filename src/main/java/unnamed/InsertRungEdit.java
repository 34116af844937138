/*
 * Inserts a given set of rungs into a ladder program and keeps them, with their rung numbers, for
 * later steps. Undo removes the rungs, releases and unregisters them, and refreshes an open
 * editor. Redo reserves, inserts and registers the rungs, then selects them in the editor. The
 * rungs' instructions are marked not in use when the edit is built.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;

import java.util.TreeSet;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;

public class InsertRungEdit
        extends RungEdit {

    Vector<AdcRllLadderRung> insertedRungs = new Vector<AdcRllLadderRung>();

    /**
     * A sorted set without duplicates, used after a redo to reselect the inserted rungs by number.
     */
    TreeSet<Integer> rungNumbers = new TreeSet<Integer>();

    /**
     * When false, redo does the insert but skips the RungEdit redo step.
     */
    boolean notifyOnRedo;

    public InsertRungEdit(AdcRllLadderProgram program,
            Vector<? extends RllRung> rungs)
    {
        this(program, rungs, true);
    }

    public InsertRungEdit(AdcRllLadderProgram program,
            Vector<? extends RllRung> rungs,
            boolean notifyOnRedo)
    {
        super(program, rungs);

        // Mark the instructions of these rungs as not in use.
        rungs.forEach(rung -> {
            ((AdcRllLadderRung) rung)
                    .getInstructions()
                    .forEach(inst -> inst.inUse(false));

            // Every rung is cast to AdcRung, so a rung of any other type throws ClassCastException
            // here.
            insertedRungs.add((AdcRllLadderRung) rung);
            rungNumbers.add(rung.getRungNumber());
        });

        this.notifyOnRedo = notifyOnRedo;
    }

    public void undo() {
        program.removeRungs(insertedRungs);
        RungEditSupport.releaseRungs(insertedRungs);
        RungEditSupport.unregisterRungs(insertedRungs);
        // Without an open editor only the model is changed and endTracking is not called.
        LadderScrollPane lsp = findEditor();
        if (lsp != null) {
            lsp.getDocument().updateColumnCount();
            lsp.update();
            endTracking();
        }

        super.undo();
    }

    public void redo() {

        // The rungs must be reserved before the insert; if not, the redo is refused and the
        // program is left untouched.
        if (!RungEditSupport.reserveRungs(insertedRungs))
            throw new CannotRedoException();
        boolean b;
        try {
            b = program.insertRungs(insertedRungs);
        } catch (EditFailedException ex) {
            RungEditSupport.showEditFailed(findEditor());
            throw new CannotRedoException();
        }

        // A false result from insertRungs releases the reservation, but the rungs are still
        // registered.
        if (!b)
            RungEditSupport.releaseRungs(insertedRungs);
        RungEditSupport.registerRungs(insertedRungs);

        LadderScrollPane lsp = findEditor();

        if (lsp != null) {
            RowListView rows = lsp.getModel();
            rows.getTableModel().updateColumnCount();
            lsp.update();
            
            rows.getModel().selectRows(rungNumbers, -1);
        }

        if (notifyOnRedo)
        	super.redo();
    }
    
    public String getPresentationName() {

        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
                "INSERT_RUNG"
        );
    }


}
