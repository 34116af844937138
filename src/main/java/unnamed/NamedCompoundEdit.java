/*
 * Groups undoable edits into one named step that can be undone, redone or performed as a whole.
 * This can happen under a progress dialog and between onStart and onEnd hooks. The edit list is an
 * EditVector whose cursor records how far the inherited undo and redo loops got, so a failure
 * part-way can reverse the edits already handled. A stack of marks lets a nested group undo and
 * drop only the edits added since that group began.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Supplier;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class NamedCompoundEdit extends CompoundEdit {

    private String presentationText;
    private String dialogTitle;
    private Runnable onStart, onEnd;
    /**
     * Index 0 is the newest mark. Each mark holds the edit count at the moment a nested level
     * started.
     */
    private ArrayList<Integer> markStack = new ArrayList<>();
    /**
     * Nesting depth of runGuarded, so the hooks fire only around the outermost call.
     */
    private int depth;
    private boolean showDialog;

    public NamedCompoundEdit(String presentationText) {
        this(presentationText, null, null, null);
    }

    public NamedCompoundEdit(String presentationText, String dialogTitle, Runnable onStart, Runnable onEnd) {
        super();
        // A null name becomes empty and names are trimmed before they reach the Undo and Redo
        // labels.
        this.presentationText = (presentationText != null) ? presentationText.trim() : "";
        this.dialogTitle = dialogTitle;
        this.onStart = onStart;
        this.onEnd = onEnd;
        // Replaces the inherited list so the inherited addEdit, undo and redo pass through the
        // cursor tracking.
        edits = new EditVector();
    }

    void setDialogInfo(boolean show, String title) {
        this.showDialog = show;
        // A non-null title replaces the presentation name, and with it the Undo and Redo labels;
        // dialogTitle is left as it was.
        if ( title != null ) presentationText = title;
    }

    boolean isShowDialog() {
        return showDialog;
    }

    Vector<UndoableEdit> getEdits() {
        return edits;
    }

    void pushMark() {
        markStack.add(0, edits.size());
    }

    void popMark() {
        markStack.remove(0);
    }

    void undoToMark() {
        // Pops the top mark, then undoes and removes edits from the newest down to that index.
        // With 5 edits and mark 3, it undoes index 4 and then 3, leaving 3 edits.
        int index = edits.size() - 1, mark = markStack.remove(0);
        while ( index >= mark ) edits.remove(index--).undo();
    }





    @Override
    public void undo() {
        runGuarded(false, () -> {
            try {
                // The undo is skipped when the cursor is at zero. The inherited undo reads edits
                // back to front through elementAt, which leaves the cursor on the edit being
                // undone. If one fails, undoForward walks from that index to the end, and the
                // exception is rethrown.
                if ( !((EditVector)edits).isAtStart() ) {
                    super.undo();
                }
            } catch ( Exception e ) {
                try { ((EditVector)edits).undoForward(); }
                catch ( Exception ignored ) { }
                throw e;
            }
            return true;
        });
    }

    @Override
    public void redo() {
        runGuarded(true, () -> {
            try {
                // The inherited redo walks elements(), whose cursor moves past each edit before it
                // is redone. On failure, undoBack undoes from below the cursor down to the first
                // edit, and the exception is rethrown.
                if ( !((EditVector)edits).isBeyondEnd() ) {
                    super.redo();
                }
            } catch ( Exception e ) {
                try { ((EditVector)edits).undoBack(); }
                catch ( Exception ignored ) { }
                throw e;
            }
            return true;
        });
    }

    /**
     * Closes the group, then performs each child in order; every child must be an
     * AsyncUndoableEdit. Any failure, including a child reporting false or a child of another
     * type, runs undoBack and gives false.
     */
    public boolean performEdit() {
        return runGuarded(true, () -> {
            try {
                end();
                for ( Enumeration<UndoableEdit> en = edits.elements(); en.hasMoreElements(); ) {
                    final AsyncUndoableEdit aue = (AsyncUndoableEdit)en.nextElement();
                    if ( !aue.performEdit() ) throw new CannotRedoException();
                }
                return true;
            } catch ( Exception e ) {
                try { ((EditVector)edits).undoBack(); }
                catch ( Exception ignored ) { }
                return false;
            }
        });
    }

    /**
     * With a dialog title, the action runs under a progress dialog labelled "<title>..." for redo
     * or "Undo <title>..." for undo. A RejectedExecutionException that reaches here becomes false.
     */
    boolean runWithDialog(boolean isRedo, Runnable action) {
        try {
            if ( dialogTitle != null ) {
                ProgressDialog.run(SwingUiHelper.activeWindow(), (isRedo ? "" : "Undo ") + dialogTitle + "...", true, action);
            } else {
                action.run();
            }
            return true;
        } catch ( RejectedExecutionException ex ) {
            return false;
        }
    }

    /**
     * onStart and onEnd run only at depth zero, so nested guarded calls share one pair of hooks,
     * and onEnd still runs if the action throws. An action returning false is raised as
     * RejectedExecutionException for runWithDialog to report as false.
     */
    boolean runGuarded(boolean isRedo, Supplier<Boolean> action) {
        return runWithDialog(isRedo, () -> {
            if ( depth == 0 && onStart != null ) onStart.run();
            try {
                depth++;
                if ( !action.get() ) throw new RejectedExecutionException();
            } finally {
                depth--;
                if ( depth == 0 && onEnd != null ) onEnd.run();
            }
        });
    }

    @Override public String getPresentationName() { return presentationText; }
    @Override public String getUndoPresentationName() { return "Undo " + presentationText; }
    @Override public String getRedoPresentationName() { return "Redo " + presentationText; }

    /**
     * Raw Vector whose count field is a cursor into the edits, moved by editAt, by the enumeration
     * and by addEdit.
     */
    private class EditVector extends Vector {

        private int count;

        public UndoableEdit editAt(int index) {
            count = index;
            return (UndoableEdit)super.elementAt(index);
        }

        @Override
        public Enumeration<UndoableEdit> elements() {
            count = 0;
            return new Enumeration() {
                public boolean hasMoreElements() {
                    return count < elementCount;
                }
                public UndoableEdit nextEdit() {
                    synchronized (EditVector.this) {
                        if (count < elementCount) return (UndoableEdit) elementData[count++];
                    }
                    throw new NoSuchElementException("Vector Enumeration");
                }
                @Override public UndoableEdit nextElement() { return nextEdit(); }
            };
        }

        public void addEdit(UndoableEdit edit) {
            super.addElement(edit);
            // After an append the cursor sits just past the last edit.
            count = size();
        }

        private void undoBack() {
            // Undoes edits from just below the cursor down to index 0, and only while the cursor
            // lies within the current size.
            int like = size();
            while ( (count > 0) && (count <= like) ) ((UndoableEdit)super.elementAt(--count)).undo();
        }

        private void undoForward() {
            // Undoes edits from the cursor position up to the last one.
            int like = size();
            while ( (count >= 0) && (count < like) ) ((UndoableEdit)super.elementAt(count++)).undo();
        }

        private boolean isBeyondEnd() {
            // Holds once edits are removed behind the cursor, as undoToMark does; redo is then
            // skipped.
            return count > elementCount;
        }

        private boolean isAtStart() {
            return count == 0;
        }

        @Override
        public void addElement(Object obj) {
            addEdit((UndoableEdit)obj);
        }

        @Override
        public Object elementAt(int index) {
            return editAt(index);
        }

    }

}
