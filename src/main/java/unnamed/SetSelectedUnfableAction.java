/*
 * Menu action labelled from the AdcViewSpace bundle that calls setSelectedUnfable on the shared
 * ModuleManager.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetSelectedUnfableAction
    extends ActionBase
{
    public SetSelectedUnfableAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "SET_SELECTED_UNFABLE"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().setSelectedFable(false);
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
