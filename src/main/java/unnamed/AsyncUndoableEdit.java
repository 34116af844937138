/*
 * Wraps a change as an AbstractUndoableEdit whose redo and undo first run optional RedoAction and
 * UndoAction callbacks. The edit can be performed on the calling thread or on a new one, with an
 * EditListener told the outcome.
 */
package unnamed;

import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

/**
 * @noinspection unused*/
public abstract class AsyncUndoableEdit
        extends AbstractUndoableEdit
        implements Runnable {

    protected EditListener listener = null;
    private RedoAction redoAction;
    private UndoAction undoAction;

    /**
     * The inherited state starts as done. Calling the inherited undo, not the override, marks it
     * undone without running any action, so the first redo passes the state check.
     */
    public AsyncUndoableEdit() {
        // prepare for first redo
        super.undo();
    }

    public void performAsyncEdit(EditListener aoListener) {
        this.listener = aoListener;
        // The listener, if any, is called on the new thread, not on the caller's.
        new Thread(this).start();
    }

    public EditListener getListener() {
        return listener;
    }

    public void setListener(EditListener aoListener) {
        this.listener = aoListener;
    }

    @Override
    public void run() {
        boolean blnSuccess = performEdit();
        if ( listener != null )
            listener.onEditPerformed(this, blnSuccess);
    }

    /**
     * Performs the edit by redoing it. On failure it tries undo; its UndoAction runs even if the
     * inherited state check then throws, and that throw is swallowed. IllegalArgumentException and
     * InvalidDnDOperationException are rethrown. CannotRedoException and EditException give false
     * silently, and any other exception is logged and gives false.
     */
    public boolean performEdit() {
        boolean blnPerformed;
        try { redo(); blnPerformed = true; }
        catch ( Exception ex ) {
            try { undo(); } catch ( Exception ignored ) { }
            if ( (ex instanceof IllegalArgumentException) || (ex instanceof InvalidDnDOperationException) )
                throw ex;
            if ( !(ex instanceof CannotRedoException) && !(ex instanceof EditException) )
                LegacyLogger.log(ex);
            blnPerformed = false;
        }
        return blnPerformed;
    }

    @Override
    public void redo() {
        // The action runs before the state check, so it runs even when the inherited redo then
        // rejects the call.
        if ( redoAction != null ) redoAction.redo();
        super.redo();
    }

    @Override
    public void undo() {
        if ( undoAction != null ) undoAction.undo();
        super.undo();
    }

    /**
     * Either action may be null, in which case only the inherited state changes; NO_REDO and
     * NO_UNDO are no-op actions.
     */
    protected void setActions(RedoAction redo, UndoAction undo) {
        this.redoAction = redo;
        this.undoAction = undo;
    }

    public static RedoAction NO_REDO = () -> { };
    public static UndoAction NO_UNDO = () -> { };
    public interface RedoAction { void redo(); }
    public interface UndoAction { void undo(); }

    /**
     * A non-static inner class, so an instance needs an enclosing AsyncUndoableEdit. When thrown
     * from an edit, performEdit reports failure without logging.
     */
    public class EditException extends RuntimeException {
        public EditException() { super();}
        public EditException(String message) { super(message); }
    }

}
