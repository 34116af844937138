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

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
