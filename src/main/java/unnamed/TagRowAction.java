/*
 * Tag database row action: sets or clears a flag (retentive, forceable, init forced, remote
 * access, Modbus address) on the tags of the selected model rows. A subclass says in applyToTag
 * what happens to one tag.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class TagRowAction extends ActionBase {
    /** The selected rows of the tag model. */
    private final int[] rows;

    public TagRowAction(String name, int[] actualRows) {
        super(name);
        this.rows = actualRows;
    }

    /** The selected rows of the tag model. */
    protected int[] getRows() {
        return rows;
    }

    /** Changes one tag of the selected rows. */
    protected void applyToTag(AdcTag tag) {
    }

    /** Changes the tag of each selected row, all in one undo step named after the action. */
    @Override
    public void performAction(ActionEvent e) {
        TagRegistry registry = TagRegistry.getInstance();
        UndoHistory.beginNamedGroup((String) getValue(NAME));
        boolean complete = false;
        try {
            for (int row : rows) {
                applyToTag(registry.getTag(row));
            }
            complete = true;
        } finally {
            UndoHistory.endOrCancel(complete);
        }
    }
}
