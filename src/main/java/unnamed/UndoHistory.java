/*
 * Keeps one application-wide undo stack plus a static API that posts edits to it, groups them and
 * runs undo or redo. Edits pass through a private EditSupport: while a group is open they collect
 * in a NamedCompoundEdit. When the outermost group ends, that compound reaches
 * undoableEditHappened as one entry, and the undo and redo menu actions are refreshed. Each begin
 * must be matched by endGroup, cancelGroup or endOrCancel. The enabled flag must not change in
 * between, since all of these are skipped while it is false.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoHistory extends UndoManager {



    /**
     * Adds posted edits to the open group, or forwards them straight to this manager when no group
     * is open.
     */
    private EditSupport support = new EditSupport();
    private static UndoHistory instance;

    /**
     * When false, posting, grouping, undo and redo through the static API do nothing;
     * setGroupDialog and discardAll still act.
     */
    private static boolean enabled = true;

    /** True while an edit is undone or redone: the edits its own steps post belong to it. */
    private static boolean replaying = false;



    static { instance = new UndoHistory(); }



    // methods for routing an edit onto the stack
    public static boolean performAndPost(AsyncUndoableEdit edit) {
        // An edit that isn't significant is neither performed nor posted, and the result is true.
        // A significant edit is performed first and posted only if it succeeds and history is
        // enabled, so a failed edit never reaches the stack.
        boolean result = true;
        if ( edit.isSignificant() && (result = edit.performEdit()) && enabled && !replaying )
            instance.support.postEdit(edit);
        return result;
    }

    public static boolean performActions(AsyncUndoableEdit.RedoAction doAction, AsyncUndoableEdit.UndoAction undoAction) {
        return performAndPost(new ProjectEdit.ProjectEditImpl(doAction, undoAction));
    }

    public static void postEdit(UndoableEdit edit) {
        // Posts without running the edit; insignificant edits are dropped.
        if ( enabled && !replaying && edit.isSignificant() ) instance.support.postEdit(edit);
    }

    public static void postActions(AsyncUndoableEdit.RedoAction doAction, AsyncUndoableEdit.UndoAction undoAction) {
        postEdit(new ProjectEdit.ProjectEditImpl(doAction, undoAction));
    }

    public static void beginGroup() {
        beginGroupFull(null, null, null, null, null, null);
    }

    public static void beginNamedGroup(String label) {
        beginGroupFull(label, null, null, null, null, null);
    }

    public static void beginHookedGroup(String presentationName, String dialogTitle, Runnable onStart, Runnable onEnd) {
        beginGroupFull(presentationName, dialogTitle, onStart, onEnd, null, null);
    }

    public static void beginGuardedGroup(String presentationName, String dialogTitle, Runnable onStart, Runnable onEnd, Supplier<Boolean> check) {
        beginGroupFull(presentationName, dialogTitle, onStart, onEnd, check, null);
    }

    public static void beginRollbackGroup(String presentationName, String dialogTitle, Runnable onStart, Runnable onEnd, Runnable rollback) {
        beginGroupFull(presentationName, dialogTitle, onStart, onEnd, null, rollback);
    }

    /**
     * Opens a group level. With a check or a rollback, it runs that at once inside the new group:
     * the check through runGuarded, so the hooks wrap it, and the rollback through runWithDialog.
     * A true result closes the level again. False or an exception cancels it, undoing any edits
     * posted during the run. If both are given, only the check runs.
     */
    private static void beginGroupFull(String presentationName, String dialogTitle, Runnable onStart, Runnable onEnd, Supplier<Boolean> checkGuard, Runnable rollback) {
        if ( enabled ) {
            EditSupport es = instance.support;
            es.startCompound(presentationName, dialogTitle, onStart, onEnd);
            if ( (checkGuard != null) || (rollback != null) ) {
                try {
                    if ( (checkGuard != null) ? es.runWithSupplier(checkGuard) : es.runWithRunnable(rollback) ) {
                        es.endUpdate();
                        return;
                    }
                } catch ( Exception ignored ) { }
                es.cancelLevel();
            }
        }
    }

    public static void endGroup() {
        // Closing the outermost level posts the group as one entry if it holds a significant edit;
        // otherwise the level is cancelled.
        if ( enabled ) instance.support.endUpdate();
    }

    public static void cancelGroup() {
        if ( enabled ) instance.support.cancelLevel();
    }

    public static void endOrCancel(boolean complete) {
        if ( enabled ) {
            if ( complete ) instance.support.endUpdate(); else instance.support.cancelLevel();
        }
    }

    public static void setGroupDialog(boolean modal, String title) {
        // Applies to the currently open group only, and does nothing when no group is open.
        instance.support.setCompoundDialog(modal, title);
    }



    // methods for manipulating the UndoHistory

    public static void undoWithDialog() {
        if ( enabled ) {
            Runnable r = () -> {
                // If undo throws, the stack trace is printed and redo is tried to return to the
                // prior state; the menus are refreshed either way.
                try { instance.undo(); } catch ( Exception ex ) {
                    try { ex.printStackTrace(); instance.redo(); } catch ( Exception ignored ) { }
                }
                updateMenus();
            };
            UndoableEdit ue = instance.editToBeUndone();
            // Only a group flagged through setGroupDialog runs under a progress dialog labelled
            // with its Undo name.
            if ( (ue instanceof NamedCompoundEdit) && ((NamedCompoundEdit)ue).isShowDialog() )
                ProgressDialog.run(SwingUiHelper.activeWindow(), ue.getUndoPresentationName() + "...", true, r);
            else
                r.run();
        }
    }

    public static void redoWithDialog() {
        if ( enabled ) {
            Runnable r = () -> {
                // Mirrors undoWithDialog: a failed redo is followed by an undo attempt.
                try { instance.redo(); } catch ( Exception ex ) {
                    try { ex.printStackTrace(); instance.undo(); } catch ( Exception ignored ) { }
                }
                updateMenus();
            };
            UndoableEdit ue = instance.editToBeRedone();
            if ( (ue instanceof NamedCompoundEdit) && ((NamedCompoundEdit)ue).isShowDialog() )
                ProgressDialog.run(SwingUiHelper.activeWindow(), ue.getRedoPresentationName() + "...", true, r);
            else
                r.run();
        }
    }

    public static void updateMenus() {
        updateUndoMenu();
        updateRedoMenu();
    }

    public static void updateUndoMenu() {
        UndoAction action = UndoAction.getInstance();
        // The enabled state and label come from the inherited canUndo and undo presentation name.
        action.setEnabled(instance.canUndo());
        action.setName(instance.getUndoPresentationName());
    }

    public static void updateRedoMenu() {
        RedoAction action = RedoAction.getInstance();
        action.setEnabled(instance.canRedo());
        action.setName(instance.getRedoPresentationName());
    }

    /**
     * Copies the source and reverses it when flip is set, then flattens nested NamedCompoundEdits
     * recursively with the same order at every level. It keeps only edits of the requested type.
     * For a stack [A, G(B, C)] with flip, it gives C, B, A.
     */
    private static <T extends UndoableEdit> Vector<T> collectEdits(Vector<UndoableEdit> source, Class<T> clazz, boolean flip) {
        Vector<UndoableEdit> v = new Vector<>(source);
        if ( flip ) Collections.reverse(v);
        Vector<T> collect = new Vector<>();
        for ( UndoableEdit ue : v ) {
            if ( ue instanceof NamedCompoundEdit )
                collect.addAll(collectEdits(((NamedCompoundEdit)ue).getEdits(), clazz, flip));
            else if ( clazz.isAssignableFrom(ue.getClass()) )
                collect.add(clazz.cast(ue));
        }
        return collect;
    }

    public static <T extends UndoableEdit> List<T> getUndoEdits(Class<T> clazz) {
        Vector<UndoableEdit> v = new Vector<>();
        // Takes edits from the oldest through the next one to undo, then flips them so the most
        // recent comes first.
        UndoableEdit ue = instance.editToBeUndone();
        if ( ue != null ) for ( UndoableEdit e : instance.edits ) {
            v.add(e);
            if ( e == ue ) break;
        }
        return collectEdits(v, clazz, true);
    }

    public static <T extends UndoableEdit> List<T> getRedoEdits(Class<T> clazz) {
        Vector<UndoableEdit> v = new Vector<>();
        // Collects from the next edit to redo through the newest, oldest first; with nothing to
        // redo the list is empty.
        UndoableEdit ue = instance.editToBeRedone();
        boolean redoing = false;
        for ( UndoableEdit e : instance.edits ) {
            if ( !redoing ) redoing = e == ue;
            if ( redoing ) v.add(e);
        }
        return collectEdits(v, clazz, false);
    }

    public static void discardAll() {
        // Resets the support first so an open group is abandoned without being undone or posted,
        // then clears the stack.
        instance.support.reset();
        instance.discardAllEdits();
        updateMenus();
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }


    private UndoHistory() {
        support.addUndoableEditListener(this);
        // UndoManager trims the oldest edits once more than 500 are held.
        setLimit(500);
    }


    @Override
    public synchronized void undo() {
        replaying = true;
        try { super.undo(); } finally { replaying = false; }
    }

    @Override
    public synchronized void redo() {
        replaying = true;
        try { super.redo(); } finally { replaying = false; }
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent event) {
        // UndoManager stores the edit first, so the menus then reflect it.
        super.undoableEditHappened(event); updateMenus();
    }


    /**
     * Reuses UndoableEditSupport's level counter and open compound, adding marks so each nested
     * level can be cancelled on its own.
     */
    private class EditSupport extends UndoableEditSupport {

        private void setCompoundDialog(boolean modal, String title) {
            if ( compoundEdit instanceof NamedCompoundEdit )
                ((NamedCompoundEdit)compoundEdit).setDialogInfo(modal, title);
        }

        private void reset() {
            // Drops the open group and its level count without touching its edits.
            updateLevel = 0;
            compoundEdit = null;
        }

        /**
         * Leaves one level. At the outermost level, the whole group is ended, undone and killed.
         * In a nested level, only the edits since that level's mark are undone and removed, and
         * the outer group stays open.
         */
        private synchronized void cancelLevel() {
            if ( updateLevel > 0 ) updateLevel--;
            if ( compoundEdit != null )
                 if ( updateLevel == 0 ) {
                     compoundEdit.end();
                     compoundEdit.undo();
                     compoundEdit.die();
                     compoundEdit = null;
                 } else
                     ((NamedCompoundEdit)compoundEdit).undoToMark();
        }

        @Override
        public synchronized void beginUpdate() {
            // Blocked so every level goes through startCompound and gets a mark.
            throw new UnsupportedOperationException();
        }

        private synchronized void startCompound(String title, String dialogTitle, Runnable onStart, Runnable onEnd) {
            // Only the outermost level creates the compound; every level pushes a mark at the
            // current edit count.
            if ( updateLevel == 0 ) compoundEdit = new NamedCompoundEdit(title, dialogTitle, onStart, onEnd);
            ((NamedCompoundEdit)compoundEdit).pushMark();
            updateLevel++;
        }

        @Override
        public synchronized void endUpdate() {
            // An open, significant group pops its mark and lets the inherited endUpdate lower the
            // level; at zero that ends the compound and posts it. A group that is closed or holds
            // no significant edit is cancelled instead.
            if ( updateLevel > 0 )
                 if ( compoundEdit != null )
                      if ( compoundEdit.isInProgress() && compoundEdit.isSignificant() ) {
                          ((NamedCompoundEdit)compoundEdit).popMark();
                          super.endUpdate();
                      } else
                         cancelLevel();
                 else
                     updateLevel--;
        }

        private boolean runWithSupplier(Supplier<Boolean> check) {
            // The check runs under the group's hooks and dialog, and a false result comes back as
            // false.
            return ((NamedCompoundEdit)compoundEdit).runGuarded(true, check);
        }

        private boolean runWithRunnable(Runnable rollback) {
            return ((NamedCompoundEdit)compoundEdit).runWithDialog(true, rollback);
        }

    }

}
