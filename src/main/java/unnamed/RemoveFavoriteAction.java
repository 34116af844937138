/*
 * A singleton action that removes the instruction behind the current target from the favorites
 * catalog. It then refreshes the instructions panel's user-defined category so the list drops the
 * entry.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.event.ActionEvent;

/**
 * The selected instruction is to be removed from the
 * favorites list.<br>
 */
public class RemoveFavoriteAction extends ActionBase {

    private static RemoveFavoriteAction instance = null;

    /**
     * @return single instance
     */
    public static synchronized RemoveFavoriteAction getInstance() {
        // The instance is created lazily on the first call. The method is synchronized so that
        // concurrent first calls share one instance.
        return (instance == null) ?
                instance = new RemoveFavoriteAction() : instance;
    }

    protected RemoveFavoriteAction() {
        super("Remove from Favorites");
        putValue("SHORTNAME", "Remove from Favorites");
    }

    @Override
    public void performAction(ActionEvent ae) {
        // The target must be an AdcInstruction. Its runtime class is mapped to the matching
        // catalog Instruction entry.
        InstructionCatalog.removeFavorite(
                InstructionCatalog.Instruction.getInstruction(
                        ((AdcInstruction) getTarget()).getClass()));
        InstructionsPanel.getInstance().refreshUserDefinedCategory();
    }
}
