/*
 * Menu action labelled from the AdcViewSpace bundle that calls setSelectedFable on the shared
 * ModuleManager.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetSelectedFableAction
    extends ActionBase
{
    public SetSelectedFableAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "SET_SELECTED_FABLE"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().setSelectedFable(true);
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
