/*
 * Menu action labelled from the AdcViewSpace bundle that calls setSelectedForced(false) on the
 * shared ModuleManager.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetSelectedFcedOffAction
    extends ActionBase
{
    public SetSelectedFcedOffAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "SET_SELECTED_FCED_OFF"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().setSelectedForced(false);
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
