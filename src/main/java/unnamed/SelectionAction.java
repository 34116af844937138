/*
 * Base of the ladder cursor and selection actions (up, down, home, end, delete in a direction):
 * their current selection also tells the rung element the cursor is on (the view column less one,
 * for the margin).
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

public abstract class SelectionAction extends EditAction {

    protected SelectionAction(String name, boolean allowWithoutRows) {
        super(name, allowWithoutRows);
    }

    /** The selection of the focused ladder view with the cursor's element, or null. */
    @Override
    protected SelectionState getCurrentSelection() {
        SelectionContext context = super.getCurrentSelection();
        if (context == null) {
            return null;
        }
        return new SelectionState(context.program, context.view, context.startRung, context.endRung,
                context.view.getModel().getColumn() - 1);
    }

    /** A selection of rungs with the element the cursor is on. */
    protected class SelectionState extends SelectionContext {
        public int startElement;

        protected SelectionState(AdcRllLadderProgram program, RowListView view, int startRung, int endRung,
                int startElement) {
            super(program, view, startRung, endRung);
            this.startElement = startElement;
        }
    }
}
