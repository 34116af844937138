/*
 * Records rung and task state around a ladder edit so that undo and redo can restore it. The
 * constructors capture the active task's invalid and dirty status and ask the open ladder editor's
 * model to begin column tracking. trackRung or trackElements then snapshot each rung's modified
 * and transferred flags into before and after maps. Subclasses change the model and then call
 * super.undo or super.redo, which reapply the saved flags and task status, refresh the program's
 * rungs and update the editor. The save-status and transfer hooks rewrite these maps so that the
 * flags reflect later saves and transfers.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Saves rung state for an undoable edit.
 *
 */
public abstract class RungEdit extends ProjectEdit {

    /** The program containing the edited rungs */
    protected AdcRllLadderProgram program;

    /** The rungs and their modified flag before the edit */
    private HashMap<AdcRllLadderRung, Boolean> originalFlagsA = new HashMap<AdcRllLadderRung, Boolean>();

    /** The rungs and their modified flag after the edit */
    private HashMap<AdcRllLadderRung, Boolean> newFlagsA = new HashMap<AdcRllLadderRung, Boolean>();

    /** The rungs and their transferred flag before the edit */
    private HashMap<AdcRllLadderRung, Boolean> originalFlagsB = new HashMap<AdcRllLadderRung, Boolean>();

    /** The rungs and their transferred flag after the edit */
    private HashMap<AdcRllLadderRung, Boolean> newFlagsB = new HashMap<AdcRllLadderRung, Boolean>();

    /**
     * Column indexes affected by this edit on each row, filled by the
     * editor's model.
     */
    private ArrayList<SortedSet<Integer>> sortedIndexes = new ArrayList<SortedSet<Integer>>();

    /**
     * Column ranges affected by this edit on each row, filled by the
     * editor's model.
     */
    private ArrayList<SortedSet<int[]>> sortedRanges = new ArrayList<SortedSet<int[]>>();

    /** Applicable task for this edit */
    private AdcTask task;

    /** Invalid status before editing */
    private boolean originalInvalid;

    /** Enabled status before editing */
    private boolean scanEnabled;

    /** Dirty status before editing */
    private boolean originalDirty;

    /** Dirty status after editing */
    private boolean newDirty;

    ///// Construction.

    /**
     * Create an undoable edit for changes to a single rung.
     * 
     * @param rung The rung being changed
     *  
     */
    public RungEdit(AdcRllLadderRung rung) {
        // The program is taken from the active program at construction time, not from the rung.
        this(ProjectManager.getLadderProgram(), rung);
    }

    /**
     * Create an undoable edit for changes to a single rung in a specified
     * program.
     * 
     * @param program The program to edit
     * @param rung The rung being changed
     *  
     */
    public RungEdit(AdcRllLadderProgram program, AdcRllLadderRung rung) {
        this(program);
        trackRung(rung);
    }

    /**
     * Create an undoable edit for changes to a list of rungs.
     * 
     * @param program The program to edit
     * @param rungs The list of rungs being tracked for changes
     *  
     */
    public RungEdit(AdcRllLadderProgram program, List<? extends RllRung> rungs) {
        this(program);
        trackElements(rungs);
    }

    /**
     * Constructs the items common to all rung edits.
     * 
     * @param program The program to edit
     */
    public RungEdit(AdcRllLadderProgram program) {
        this.program = program;

        // The task is the active task, not looked up from program. When it is null, the status
        // fields keep their defaults and column tracking never starts.
        task = ProjectManager.getCurrentTask();

        if (task != null) {
            originalInvalid = task.isInvalid();
            scanEnabled = task.getScanOption() != 3;

            originalDirty = task.getDirty();
            // The after-edit dirty state starts as true; loadSavedStatus may later set it from the
            // saved set.
            newDirty = true;

            // Tracking begins only if an editor for this program is open; otherwise sortedIndexes
            // and sortedRanges stay empty.
            LadderScrollPane srp = findEditor();
            if (srp != null) {
                RowListView rlv = srp.getModel();
                RowModel model = rlv.getModel();
                model.beginTracking(sortedIndexes, sortedRanges);
            }
        }
    }

    /**
     * Note that we will no longer be making changes to the rungs under
     * edit. Lets the editor's model finish the column tracking.
     */
    protected void endTracking() {
        // The same lists given to beginTracking are passed back. If the editor has since closed,
        // nothing happens.
        LadderScrollPane srp = findEditor();
        if (srp != null) {
            RowListView rlv = srp.getModel();
            RowModel model = rlv.getModel();
            model.endTracking(sortedIndexes, sortedRanges);
        }
    }

    /**
     * Tracks the supplied rung. If the rung is a top-level rung of the
     * program, every rung of its rung block is tracked.
     * 
     * @param rung The rung to track
     */
    protected void trackRung(AdcRllLadderRung rung) {
        // A top-level rung brings in every rung of its block through getRungBlock, while a nested
        // rung is tracked alone.
        if (program.getRungs().contains(rung)) {
            // top level: track the whole rung block
            int rung_index = program.indexOfRung(rung);
            for (RllRung lrung : program.getRungBlock(rung_index)) {
                snapshotRung((AdcRllLadderRung) lrung);
            }
        } else {
            snapshotRung(rung);
        }
    }

    /**
     * Tracks the supplied rungs. If the first rung is a top-level rung of
     * the program, the rung blocks of all the rungs are tracked.
     * 
     * @param rungs List of rungs that have been changed
     */
    protected void trackElements(List<? extends RllRung> rungs) {
        // The set removes duplicates when blocks overlap or the list repeats rungs.
        HashSet<RllRung> trackedRungs = new HashSet<RllRung>();

        // Only the first rung decides which case applies to the whole list. An empty list tracks
        // nothing.
        if (rungs.size() > 0 && program.getRungs().contains(rungs.get(0))) {
            // top-level rungs case
            for (RllRung rung : rungs) {
                // A rung already covered by an earlier block is skipped, so each block is expanded
                // only once.
                if (!trackedRungs.contains(rung)) {
                    int rung_index = program.indexOfRung(rung);
                    for (RllRung lrung : program.getRungBlock(rung_index)) {
                        trackedRungs.add(lrung);
                    }
                }
            }
        } else {
            trackedRungs.addAll(rungs);
        }

        for (RllRung rung : trackedRungs) {
            snapshotRung((AdcRllLadderRung) rung);
        }
    }

    /**
     * Caches the old and new states of the rung for restore on undo/redo.
     * 
     * @param rung The rung to be tracked
     */
    private void snapshotRung(AdcRllLadderRung rung) {
        // The first snapshot wins: a rung tracked again keeps the flags captured before any
        // change. After-edit flags default to true until a save or transfer hook rewrites them.
        if (!originalFlagsA.containsKey(rung)) {
            originalFlagsA.put(rung, rung.isModified());
        }

        if (!newFlagsA.containsKey(rung)) {
            newFlagsA.put(rung, true);
        }

        if (!originalFlagsB.containsKey(rung)) {
            originalFlagsB.put(rung, rung.isTransferred());
        }

        if (!newFlagsB.containsKey(rung)) {
            newFlagsB.put(rung, true);
        }
    }

    ///// Save & Restore

    @Override
    protected void collectTransferred(Set<Object> transfer) {
        // Each after-edit transferred flag becomes the rung's membership in transfer; for example,
        // a rung in the set gets true and a rung not in it gets false. The before-edit flags are
        // all forced true, and the before rungs are added to the set.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsB.entrySet()) {
            entry.setValue(transfer.contains(entry.getKey()));
        }

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsB.entrySet()) {
            entry.setValue(true);
        }

        transfer.addAll(originalFlagsB.keySet());
    }

    @Override
    protected void collectTransferredOther(Set<Object> transfer) {
        // This mirrors collectTransferred with the roles swapped: before-edit flags come from
        // membership, after-edit flags are forced true, and the after rungs are added to the set.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsB.entrySet()) {
            entry.setValue(transfer.contains(entry.getKey()));
        }

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsB.entrySet()) {
            entry.setValue(true);
        }

        transfer.addAll(newFlagsB.keySet());
    }

    @Override
    protected void clearTransferred() {
        // Both maps are reset to false; the set of rungs in each map is unchanged.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsB.entrySet()) {
            entry.setValue(false);
        }

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsB.entrySet()) {
            entry.setValue(false);
        }
    }

    /**
     * Records which tracked rungs and whether the program are in the set,
     * then adds them to it.
     * 
     * @param modified Set of modified objects
     *  
     */
    @Override
    protected void loadSavedStatus(Set<Object> modified) {
        // After-edit modified flags and newDirty are read from the set before anything is added.
        // This matters because the program and before rungs are added next, and reading afterwards
        // would always give true.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsA.entrySet()) {
            entry.setValue(modified.contains(entry.getKey()));
        }

        newDirty = modified.contains(program);
        modified.add(program);

        // The before-edit state is forced to modified and dirty, and the before rungs join the set
        // so the superclass sees them too.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsA.entrySet()) {
            entry.setValue(true);
            modified.add(entry.getKey());
        }
        originalDirty = true;

        super.loadSavedStatus(modified);
    }

    /**
     * Records which tracked rungs and whether the program are in the set,
     * then adds them to it.
     * 
     * @param modified Set of modified objects
     *  
     */
    @Override
    protected void storeSavedStatus(Set<Object> modified) {
        // This mirrors loadSavedStatus. Before-edit flags and originalDirty come from membership,
        // read before the program is added, and the after-edit state is forced modified and dirty.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsA.entrySet()) {
            entry.setValue(modified.contains(entry.getKey()));
        }
        originalDirty = modified.contains(program);
        modified.add(program);

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsA.entrySet()) {
            entry.setValue(true);
            modified.add(entry.getKey());
        }
        newDirty = true;

        super.storeSavedStatus(modified);
    }

    /**
     * Find the ladder view showing the program this edit applies to.
     * 
     * @return Ladder view for the program being edited, or null
     */
    protected LadderScrollPane findEditor() {
        // Matches by identity against each task panel's ladder view and returns the first match.
        // It returns null when there is no main window or no panel shows this program.
        MainWindow mw = MainWindow.getInstance();
        if (mw != null) {
            for (LadderTaskPanel tab : mw.getWorkspacePane().getOpenEditors()) {
                LadderScrollPane srp = tab.getLadderView();
                if (srp.getProgram() == program) {
                    return srp;
                }
            }
        }
        return null;
    }

    ///// Undoable edit support

    @Override
    public void undo() {
        // The before-edit flags and the task status are reapplied before refreshRungs, so the
        // editor update below reflects them.
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsA.entrySet()) {
            entry.getKey().setModified(entry.getValue());
        }

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : originalFlagsB.entrySet()) {
            entry.getKey().setTransferred(entry.getValue());
        }

        if (task != null) {
            task.setInvalid(originalInvalid);
            task.setDirty(originalDirty);
        }

        program.refreshRungs();

        LadderScrollPane srp = findEditor();
        if (srp != null) {
            srp.update();
        }

        // The superclass runs last, after the rung state and view are restored.
        super.undo();
    }

    @Override
    public void redo() {
        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsA.entrySet()) {
            entry.getKey().setModified(entry.getValue());
        }

        for (Map.Entry<AdcRllLadderRung, Boolean> entry : newFlagsB.entrySet()) {
            entry.getKey().setTransferred(entry.getValue());
        }

        // Invalid is always cleared on redo rather than restored from a saved value, while dirty
        // uses newDirty.
        if (task != null) {
            task.setInvalid(false);
            task.setDirty(newDirty);
        }

        program.refreshRungs();

        LadderScrollPane srp = findEditor();
        if (srp != null) {
            srp.update();
        }

        super.redo();
    }
}
