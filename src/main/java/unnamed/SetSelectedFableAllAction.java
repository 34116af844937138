/*
 * Menu action that calls setAllFable(true) on the shared ModuleManager, applying it to everything
 * rather than to a selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetSelectedFableAllAction
    extends ActionBase
{
    public SetSelectedFableAllAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "SET_SELECTED_FABLE_ALL"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().setAllFable(true);
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
