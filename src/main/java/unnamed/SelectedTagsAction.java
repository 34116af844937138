/*
 * Popup menu action of the structure element table that applies a change to the element tag of
 * each selected row.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class SelectedTagsAction extends AbstractAction {

    protected final int[] rows;
    protected final StructureElementTable table;

    public SelectedTagsAction(String name, int[] rows, StructureElementTable table) {
        super(name);
        this.rows = rows.clone();
        this.table = table;
    }

    /**
     * The change made to each selected element tag.
     */
    protected abstract void applyTo(AdcTag tag);

    @Override
    public void actionPerformed(ActionEvent event) {
        UndoHistory.beginGroup();
        boolean complete = false;
        try {
            for (int row : rows) {
                AdcAbstractTag tag = table.getStructureModel().getTagsAt(row).get(0);
                if (tag instanceof AdcTag) {
                    applyTo((AdcTag) tag);
                }
            }
            complete = true;
        } catch (IllegalArgumentException e) {
            Dialogs.showError(e.getMessage(), (String) getValue(NAME));
        } finally {
            UndoHistory.endOrCancel(complete);
        }
    }
}
