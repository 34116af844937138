/*
 * Context-menu action that flips whether one tag shows its bit-of-word details and records the
 * flip as one undo group. The label is chosen from the tag's state when the action is constructed,
 * so each menu build needs a new instance.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ActionEvent;

public class ToggleBitOfWordDetailsAction extends ActionBase {
    private AdcAbstractTag tag;

    public ToggleBitOfWordDetailsAction(AdcAbstractTag tag) {
        super("Bit of Word Details");
        this.tag = tag;
        boolean showsBitsOfWord = tag.showsBitsOfWord();
        setName(showsBitsOfWord ? "Hide Bit of Word Details" : "Show Bit of Word Details");
        putValue("SHORTNAME", showsBitsOfWord ? "Hide Bit of Word Details" : "Show Bit of Word Details");
        // Enabled only for integer tags, and an array tag also needs a constant index.
        setEnabled(tag.isIntegerTag() && (!(tag instanceof AdcArrayTag) || ((AdcArrayTag) tag).hasConstIndex()));
    }

    @Override
    public void performAction(ActionEvent e) {
        UndoHistory.beginGroup();
        try {
            boolean showsBitsOfWord = tag.showsBitsOfWord();
            boolean newValue = !showsBitsOfWord;
            // This entry has only an undo step. It is paired with the do-only entry after the
            // toggle, so the tag is revealed in the table both when undoing and when redoing.
            UndoHistory.performActions(null, this::revealInTable);
            UndoHistory.performActions(() -> tag.setShowsBitsOfWord(newValue), () -> tag.setShowsBitsOfWord(showsBitsOfWord));
            UndoHistory.performActions(this::revealInTable, null);
            UndoHistory.endGroup();
        } catch (IllegalArgumentException exception) {
            UndoHistory.cancelGroup();
        }
    }

    private void revealInTable() {
        TagDbTable table = (TagDbTable) JideSwingUtilities.getFirstChildOf(
                HierarchicalTable.class, TagDatabaseWindow.getView());
        table.revealTag(tag.getTagName(), true);
    }
}
