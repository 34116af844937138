/*
 * Base for editor actions that run against the ladder view of the active task panel.
 * performAction looks up that panel and calls prepare to fill in the host, editor, program and
 * the cursor's rung and column. It then runs the subclass's execute inside an undo group, ending
 * the group on true and cancelling it on false. bind sets only host and editor, so program and the
 * cursor fields come from prepare.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Base class for actions working on the active ladder editor.
 * A subclass must override execute method to implement the action.
 */
public abstract class LadderEditorAction extends ActionBase
{
    protected LadderScrollPane host;
    protected RowListView editor;
    protected AdcRllLadderProgram program;
    protected int rungRow;
    protected int elementColumn;
    protected ActionEvent actionEvent;

    /**
     * Set reference to editor and document
     * @param host reference to editors pane
     */
    public void bind(LadderScrollPane host) {
        this.host = host;
        editor = host.getModel();
    }

    /**
     * Returns editor
     * @return the editor
     */
    public RowListView getEditor() {
        return editor;
    }

    /**
     * Internal processing of selected elements.
     * It is overriden in subclass
     * @return true if success
     */
    public abstract boolean execute();

    /**
     * Prepare additional information for action processing:
     * program, editor and the cursor's rung and column.
     *
     * @param host instance of the root editor of document
     * @return whether the host's model is ready; false if host is null
     */
    public boolean prepare(LadderScrollPane host) {
        this.host = host;
        if (host != null) {
            program = (AdcRllLadderProgram)host.getDocument().getProgram();
            editor = host.getModel();

            Point point = editor.getCursorPoint();
            rungRow = editor.rowAt(point.y);
            // The editor column is shifted down by one to give the element column, the same offset
            // ClearSelectionAction applies to selection columns.
            elementColumn = editor.columnAt(point.x) - 1;
            return host.isModelReady();
        }

        return false;
    }

    /**
     * Actual processing of action event.
     * It is called upon some action is transferred to this listener.
     *
     * @param event action event which is passed to this listener
     */
    @Override
    public void performAction(ActionEvent event) {
        actionEvent = event;
        LadderTaskPanel activeDoc = LadderTaskPanel.getActivePanel();
        // With no active panel, prepare receives null and returns false, so neither the undo group
        // nor execute runs.
        if (prepare(activeDoc != null ? activeDoc.getLadderView() : null)) {
            UndoHistory.beginGroup();

            if (execute()) {
                UndoHistory.endGroup();
            } else {
                UndoHistory.cancelGroup();
            }
        }
        // The event is held only while execute runs.
        actionEvent = null;
    }
}
