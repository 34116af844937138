/*
 * Menu action that calls setAllFable(false) on the shared ModuleManager, applying it to everything
 * rather than to a selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetSelectedUnfableAllAction
    extends ActionBase
{
    public SetSelectedUnfableAllAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "SET_SELECTED_UNFABLE_ALL"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().setAllFable(false);
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
