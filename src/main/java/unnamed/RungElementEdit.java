/*
 * Replaces the element in one column of a sub-rung with a newly built element, or with nothing, as
 * an undoable edit, and keeps project-wide bookkeeping in step with the instruction that the old
 * element holds. Redo writes newElement and then withdraws the old instruction's tag references,
 * loop-map entry, drive read/write flag or counter/timer registration. Undo puts oldElement back
 * and restores the same entries. Both then recount the editor's columns, call the superclass and
 * refresh every EditAction. Where the cursor lands after redo depends on selectOnRedo and
 * selectionRange.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcGsDriveData;
import com.renlalio.common.model.instruction.AdcInst_CNT;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInst_GSR;
import com.renlalio.common.model.instruction.AdcInst_GSW;
import com.renlalio.common.model.instruction.AdcInst_SGCNT;
import com.renlalio.common.model.instruction.AdcInst_SGJMP;
import com.renlalio.common.model.instruction.AdcInst_SGRST;
import com.renlalio.common.model.instruction.AdcInst_TMR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.Map;

public class RungElementEdit extends RungEdit {
    private AdcRllLadderRung rung;
    private int column;
    /**
     * Captured in the constructor, so the edit must be built before the rung is changed.
     */
    private RllElement oldElement;
    /**
     * Stays null when subType is not positive, and redo then empties the column.
     */
    private RllElement newElement;

    /**
     * True when built through the first public constructor, or once refreshSelection has run.
     */
    private boolean selectOnRedo;
    /**
     * When true, undo calls endTracking before the superclass undo.
     */
    private boolean refreshOnUndo;

    /**
     * Either empty, which clears the selection, or holding at least a row and a column; see
     * selectCursor.
     */
    private int[] selectionRange;

    /**
     * Selects on redo and ends tracking on undo.
     */
    public RungElementEdit(AdcRllLadderProgram program, int rungNumber, int colIndex, int subType, int... selectRange) {
        this(program, rungNumber, colIndex, subType, true, true, selectRange);
    }

    /**
     * Never selects on redo unless refreshSelection is called later.
     */
    public RungElementEdit(AdcRllLadderProgram program, int rungNumber, int colIndex, int subType, boolean refreshOnUndo, int... selectRange) {
        this(program, rungNumber, colIndex, subType, false, refreshOnUndo, selectRange);
    }

    private RungElementEdit(AdcRllLadderProgram program, int rungNumber, int colIndex, int subType, boolean selectOnRedo, boolean refreshOnUndo, int... selectRange) {
        // The rung at rungNumber must be an RllSubRung, or the cast fails before the edit exists.
        super(program, (AdcRllLadderRung) program.getRung(rungNumber));
        rung = (AdcRllLadderRung) program.getRung(rungNumber);

        column = colIndex;
        selectionRange = selectRange;
        oldElement = rung.getElement(column);
        // For example, subType 0 leaves newElement null, so redo clears the cell and undo restores
        // what was there.
        if (subType > 0) {
            newElement = new RllElement(1, subType, null);
        }

        this.selectOnRedo = selectOnRedo;
        this.refreshOnUndo = refreshOnUndo;
    }

    /**
     * Sets selectOnRedo permanently, so every later redo also moves the cursor.
     */
    public void refreshSelection() {
        selectOnRedo = true;
        findEditor().getDocument().updateColumnCount();
        selectCursor();
    }

    @Override
    public boolean isSignificant() {
        // Compares references: a freshly built element never equals oldElement, so any positive
        // subType counts, while subType 0 on an empty cell (both null) does not.
        return newElement != oldElement;
    }

    @Override
    public void undo() {
        // The old element goes back first, and only then are its instruction's references
        // re-registered.
        rung.setElement(oldElement, column);
        if (oldElement != null && oldElement.isInstructionElement()) {
            TagUtils.resolveLocalInstruction(oldElement.getInstruction());
            if (oldElement.getInstruction() instanceof AdcInst_FOR) {
                AdcInst_FOR forInstr = (AdcInst_FOR) oldElement.getInstruction();
                Map loopMap = ProjectManager.getLoopMap();
                // Adds the loop only if the name is absent, so a loop already registered under
                // that name is kept.
                if (!loopMap.containsKey(forInstr.getLoopName())) {
                    loopMap.put(forInstr.getLoopName(), forInstr);
                }
            } else if (oldElement.getInstruction() instanceof AdcInst_SGJMP ||
                    oldElement.getInstruction() instanceof AdcInst_SGRST) {
                EventBus.post(new ProjectEvents.EditorEvent(null, ProjectEvents.EditorEvent.EditorAction.VALIDATED));
            } else if (oldElement.getInstruction() instanceof AdcInst_GSR) {
                AdcGsDriveData driveData = ((AdcInst_GSR) oldElement.getInstruction()).getDriveData();
                // getEdrive returns null when no drive sits at that node number, and the flag is
                // then skipped.
                AdcGsDriveModule driveModule = PlcManager.getPlc().getEdrive(driveData.getNodeNumber());
                if (driveModule != null) driveModule.setHasReadInstruction(true);
            } else if (oldElement.getInstruction() instanceof AdcInst_GSW) {
                AdcGsDriveData driveData = ((AdcInst_GSW) oldElement.getInstruction()).getDriveData();
                AdcGsDriveModule driveModule = PlcManager.getPlc().getEdrive(driveData.getNodeNumber());
                if (driveModule != null) driveModule.setHasWriteInstruction(true);
            } else {
                // All other instructions go to restoreCounter, which acts only on counters and
                // timers.
                restoreCounter(oldElement.getInstruction());
            }
        }
        findEditor().getDocument().updateColumnCount();
        // Tracking ends only for edits built with refreshOnUndo.
        if (refreshOnUndo) endTracking();
        super.undo();
        EditAction.updateAll();
    }

    @Override
    public void redo() {
        // newElement may be null, which empties the column.
        rung.setElement(newElement, column);
        if (oldElement != null && oldElement.isInstructionElement()) {
            // The old instruction's references are released after it has left the rung; this
            // mirrors the order in undo.
            TagUtils.releaseInstruction(oldElement.getInstruction());
            if (oldElement.getInstruction() instanceof AdcInst_FOR) {
                AdcInst_FOR forInstr = (AdcInst_FOR) oldElement.getInstruction();
                // Drops the loop-map entry by name only when this instruction is registered under it.
                ProjectManager.getLoopMap().remove(forInstr.getLoopName(), forInstr);
            } else if (oldElement.getInstruction() instanceof AdcInst_SGJMP ||
                    oldElement.getInstruction() instanceof AdcInst_SGRST) {
                EventBus.post(new ProjectEvents.EditorEvent(null, ProjectEvents.EditorEvent.EditorAction.VALIDATED));
            } else if (oldElement.getInstruction() instanceof AdcInst_GSR) {
                AdcGsDriveData driveData = ((AdcInst_GSR) oldElement.getInstruction()).getDriveData();
                AdcGsDriveModule driveModule = PlcManager.getPlc().getEdrive(driveData.getNodeNumber());
                if (driveModule != null) driveModule.setHasReadInstruction(false);
            } else if (oldElement.getInstruction() instanceof AdcInst_GSW) {
                AdcGsDriveData driveData = ((AdcInst_GSW) oldElement.getInstruction()).getDriveData();
                AdcGsDriveModule driveModule = PlcManager.getPlc().getEdrive(driveData.getNodeNumber());
                if (driveModule != null) driveModule.setHasWriteInstruction(false);
            } else {
                // Mirrors restoreCounter in undo.
                removeCounter(oldElement.getInstruction());
            }
        }
        findEditor().getDocument().updateColumnCount();
        // The cursor moves only when selectOnRedo is set.
        if (selectOnRedo) selectCursor();
        super.redo();
        EditAction.updateAll();
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CONTROL");
    }

    @Override
    public String getRedoPresentationName() {
        String redoName = "";
        // With no new element, both the redo and undo names are empty.
        if (newElement != null)
            redoName= ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CONTROL");
        return redoName;
    }

    @Override
    public String getUndoPresentationName() {
        String undoName = "";
        if (newElement != null)
            undoName= ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_CONTROL");
        return undoName;
    }

    /**
     * Selects row selectionRange[0] at the column after selectionRange[1]; for example {4, 2}
     * selects cell (4, 3). A non-empty range needs at least two entries.
     */
    private void selectCursor() {
        RowModel ladderListModel = findEditor().getModel().getModel();
        if (selectionRange.length == 0)
            ladderListModel.clearSelection();
        else
            ladderListModel.selectCell(selectionRange[0], selectionRange[1]+1);
    }

    /**
     * CNT and SGCNT share the counter registry, TMR uses the timer registry, and any other
     * instruction is ignored.
     */
    private void restoreCounter(AdcInstruction instruction) {
        if (instruction instanceof AdcInst_CNT || instruction instanceof AdcInst_SGCNT) {
            ProjectManager.restoreCounter(instruction);
        } else if (instruction instanceof AdcInst_TMR) {
            ProjectManager.restoreTimer(instruction);
        }
    }

    /**
     * Same dispatch as restoreCounter, removing instead of restoring.
     */
    private void removeCounter(AdcInstruction instruction) {
        if (instruction instanceof AdcInst_CNT || instruction instanceof AdcInst_SGCNT) {
            ProjectManager.releaseCounter(instruction);
        } else if (instruction instanceof AdcInst_TMR) {
            ProjectManager.releaseTimer(instruction);
        }
    }
}
