/*
 * Menu action labelled from the AdcViewSpace bundle that asks the shared ModuleManager to expand
 * everything.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class ExpandAllAction extends ActionBase
{
    public ExpandAllAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace",
            "EXPAND_ALL"));
    }

    @Override
    public void performAction(ActionEvent e) {
        try {
        	ModuleManager.getInstance().expandAll();
        }
        catch (Exception exp) {
            LegacyLogger.log(exp);
        }
    }

}
