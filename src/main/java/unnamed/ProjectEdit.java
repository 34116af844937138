/*
 * Base undo/redo edit that ties each change to the current project's dirty flag and a 64-bit magic
 * number. The constructor snapshots the project's dirty state and magic number as the undo values
 * and builds a fresh redo magic number. Undo and redo first pass a CPU debug-mode check, then run
 * the inherited action and restore the matching dirty flag and magic number. When connected, they
 * also post a session event saying whether that number equals the controller's current one. Static
 * helpers walk every ProjectEdit held by UndoHistory, undo list first, sharing a set of
 * already-seen objects so that only the first edit per project is treated specially.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class ProjectEdit extends AsyncUndoableEdit {

    /**
     * Static, so it is shared by all edits; it keeps a second error dialog from opening while one
     * is already on screen.
     */
    private static boolean dialogShown = false;

    /**
     * Captured once at construction and may be null; the constructor then leaves both dirty flags
     * false and both magic numbers 0.
     */
    protected AdcProject project = AppContext.getCurrentProject();
    private boolean dirtyOnUndo; // This is original dirty state for project in edit

    private boolean dirtyOnRedo; // This is dirty state to set on Redo for edit instance
    /**
     * Protected so SyncCheckedEdit can compare the high words of these numbers with the
     * controller's number.
     */
    protected long undoMagicNum;
    protected long redoMagicNum;
    private boolean debugErrorRaised; // Prevents multiple error messages from one edit

	public ProjectEdit() {
        this(false);
    }

    public ProjectEdit(boolean keepLowWord) {
        if (project != null) {
            dirtyOnUndo = project.getDirty();
            dirtyOnRedo = true;

            undoMagicNum = project.getMagicNum();
            long magicInt = AdcProject.nextMagicInt();
            // With keepLowWord false, the high word of the project's current number is kept and
            // the low word is zero before the next line ORs in the new value; with true, the new
            // value is shifted into the high word instead. Example: undoMagicNum
            // 0x00000005_00000007 and a new value 9 give 0x00000005_00000009 when false and
            // 0x00000009_00000009 when true.
            redoMagicNum = keepLowWord ? magicInt << 32 : undoMagicNum & 0xFFFFFFFF_00000000L;
            redoMagicNum |= magicInt;
        }
    }

    public ProjectEdit(RedoAction redoExecute, UndoAction unredo) {
        // Takes the no-argument path, so the redo number keeps the project's high word.
        this();
        setActions(redoExecute, unredo);
    }

	// Hooks for subclasses
	protected void collectTransferred(Set<Object> transfer) {}

    protected void collectTransferredOther(Set<Object> transfer) {}

    protected void clearTransferred() {}

    /**
     * Called on the undo list in order. The first edit seen for this project gets dirtyOnRedo
     * false, so redoing up to it marks the project clean, and every later one gets true; undoing
     * any of them always marks the project dirty.
     */
    protected void loadSavedStatus(Set<Object> transfer) {
        dirtyOnRedo = transfer.contains(project);
        dirtyOnUndo = true;
        transfer.add(project);
    }

    /**
     * Mirror for the redo list: the first redo edit for a project gets dirtyOnUndo false, so
     * undoing back to it marks the project clean. A null project leaves the flags unchanged.
     */
    protected void storeSavedStatus(Set<Object> transfer) {
        if(project != null){
            dirtyOnUndo = transfer.contains(project);
            dirtyOnRedo = true;
            transfer.add(project);
        }
    }

    @Override
    public void undo() {
        // Runs before super.undo, so a debug-mode exception aborts before any model, dirty flag or
        // magic number changes.
        checkDebugMode();
        super.undo();
        if(dirtyOnUndo){
            AppContext.markDirty();
        }
        else{
            AppContext.markClean();
        }
        if (project != null) {
            project.setMagicNum(undoMagicNum);
        }
        // The event reports OUT_OF_SYNC whenever the restored number differs in any bit from
        // PlcManager's current magic number.
        if (OnlineState.isOnline()) {
            ProjectEvents.SyncEvent.SyncState syncState = undoMagicNum != PlcManager.getCurrentMagicNum()
                ? ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC : ProjectEvents.SyncEvent.SyncState.IN_SYNC;
            EventBus.post(new ProjectEvents.SyncEvent(this, syncState));
        }
    }


    @Override
    public void redo() {
        checkDebugMode();
        super.redo();
        if(dirtyOnRedo){
            AppContext.markDirty();
        }
        else{
            AppContext.markClean();
        }
        if (project != null) {
            project.setMagicNum(redoMagicNum);
        }
        if (OnlineState.isOnline()) {
            ProjectEvents.SyncEvent.SyncState syncState = redoMagicNum != PlcManager.getCurrentMagicNum()
                ? ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC : ProjectEvents.SyncEvent.SyncState.IN_SYNC;
            EventBus.post(new ProjectEvents.SyncEvent(this, syncState));
        }
    }

    /**
     * The first failing call shows the dialog, sets debugErrorRaised and throws. The next call
     * clears the flag and throws a plain EditException without a dialog, after which checking
     * resumes normally.
     */
    private void checkDebugMode() {
        if (debugErrorRaised) {
            // Transfer error from one cycle to a second.  Prevents additional warning messages.
            debugErrorRaised = false;
            throw new EditException();
        }

        // 2 is the CPU debug mode
        if (PlcManager.getPlcStateOrInit() == 2) {
            debugErrorRaised = true;

            if (!dialogShown) {
                // Reset after the modal dialog returns, so later failures can show it again.
                dialogShown = true;

                JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
                    "Cannot edit project in debug mode",
                    "Project Edit Error",
                    JOptionPane.ERROR_MESSAGE);

                dialogShown = false;
            }

            throw new EditException("Invalid CPU debug mode");
        }
    }

    /**
     * After a transfer to the PLC: no rung of the project is Not Transferred any more, and the
     * undo history's edits learn which of their states is the transferred one.
     */
    public static void resetAllTransferredStatus() {
        AdcProject current = AppContext.getCurrentProject();
        for (AdcTask task : current == null ? List.<AdcTask>of() : current.getTasks()) {
            ProgramSync.reset(task.getProgram(), true);
        }
        // One set is reused: the undo edits fill it, it is cleared, then the redo edits refill it,
        // so each list is judged on its own.
        Set<Object> transfer = new HashSet<Object>();

        List<ProjectEdit> undoEdits = UndoHistory.getUndoEdits(ProjectEdit.class);
        for(ProjectEdit edit : undoEdits){
            edit.collectTransferred(transfer);
        }
        transfer.clear();

        List<ProjectEdit> redoEdits = UndoHistory.getRedoEdits(ProjectEdit.class);
        for(ProjectEdit edit : redoEdits){
            edit.collectTransferredOther(transfer);
        }
    }

    public static void clearAllTransferredStatus() {
        List<ProjectEdit> undoEdits = UndoHistory.getUndoEdits(ProjectEdit.class);
        for(ProjectEdit edit : undoEdits){
            edit.clearTransferred();
        }

        List<ProjectEdit> redoEdits = UndoHistory.getRedoEdits(ProjectEdit.class);
        for(ProjectEdit edit : redoEdits){
            edit.clearTransferred();
        }

    }

    // This method sets all project status to dirty and magic num as from the first edit in list
    public static void setAllStatusDirty() {
        List<ProjectEdit> undoEdits = UndoHistory.getUndoEdits(ProjectEdit.class);
        List<ProjectEdit> redoEdits = UndoHistory.getRedoEdits(ProjectEdit.class);
        // Copied into a new Vector so the undo and redo lists can be walked together without
        // changing either.
        List<ProjectEdit> edits = new Vector<>(undoEdits);
        edits.addAll(redoEdits);
        for (ProjectEdit edit : edits) {
            edit.dirtyOnRedo = true;
            edit.dirtyOnUndo = true;
            // Increment low word of magic word
            edit.undoMagicNum = edit.undoMagicNum & 0xFFFFFFFF_00000000L | (edit.undoMagicNum + 1) & 0x00000000_FFFFFFFFL;
            edit.redoMagicNum = edit.redoMagicNum & 0xFFFFFFFF_00000000L | (edit.redoMagicNum + 1) & 0x00000000_FFFFFFFFL;
        }

        // Sets the project's number to the first undo edit's redo number or, with an empty undo
        // list, to the first redo edit's undo number, so the project matches the bumped numbers.
        if (!undoEdits.isEmpty()) {
            ProjectEdit firstEdit = undoEdits.get(0);
            if (firstEdit.project != null) {
                firstEdit.project.setMagicNum(firstEdit.redoMagicNum);
            }
        } else if (!redoEdits.isEmpty()) {
            ProjectEdit firstEdit = redoEdits.get(0);
            if (firstEdit.project != null) {
                firstEdit.project.setMagicNum(firstEdit.undoMagicNum);
            }
        }
        AppContext.markDirty();
    }

    public static <T extends ProjectEdit> void resetSavedStatus() {

        Set<Object> transfer = new HashSet<Object>();

        List<ProjectEdit> undoEdits = UndoHistory.getUndoEdits(ProjectEdit.class);
        for(ProjectEdit edit : undoEdits){
            edit.loadSavedStatus(transfer);
        }
        transfer.clear();

        List<ProjectEdit> redoEdits = UndoHistory.getRedoEdits(ProjectEdit.class);
        for(ProjectEdit edit : redoEdits){
            edit.storeSavedStatus(transfer);
        }
	}

    /**
     * Concrete edit built from an action pair; its implicit super() runs the no-argument
     * constructor, so it gets the same dirty and magic-number setup.
     */
    public static class ProjectEditImpl extends ProjectEdit {

        public ProjectEditImpl(RedoAction redoExecute, UndoAction unredo) {
            setActions(redoExecute,unredo);
        }
    }
}
