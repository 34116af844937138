/*
 * Deletes the rungs selected in the active ladder view by passing them to
 * RungEditSupport.applyRungEdit inside one undo group, so the deletion undoes as a single step.
 * The shared instance is created lazily, and its name, short name and tooltip all come from the
 * same AdcActions resource key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

/**
 * Deletes the selected rungs from the ladder.
 */
public class DeleteRungAction extends EditAction
{
    private static DeleteRungAction instance = null;

    /**
     * Returns an action that performs rung deletion.
     * @return An action.
     */
    public static synchronized DeleteRungAction getInstance()
    {
        // Lazily creates the single instance; the synchronized method keeps concurrent callers
        // from creating two.
        return instance == null ? (instance = new DeleteRungAction()) : instance;
    }

    /**
     * Creates a rung deletion action.
     */
    protected DeleteRungAction()
    {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_RUNG_MI"), false);
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_RUNG_MI"));
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_RUNG_MI"));
        PlcManager.addListener(new ActionBase.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // Requires an active view with a program.
        LadderScrollPane view = getActiveView();
        AdcRllLadderProgram program = view.getProgram();
        // The group must be closed after the edit so later edits are not merged into this
        // deletion.
        UndoHistory.beginGroup();

        RowModel rows = view.getModel().getModel();
        RungEditSupport.deleteRungs(program, rows.getSelectedRungs());

        UndoHistory.endGroup();
    }
}
