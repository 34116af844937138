/*
 * An action that asks the module manager to turn FCED on, logging any failure instead of passing
 * it on.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SetFcedOnAction extends ActionBase {

    public SetFcedOnAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "SET_SELECTED_FCED_ON"));
    }

	@Override
	public void performAction(ActionEvent e) {
		try {
			ModuleManager.getInstance().setFcedOn(true);
		} catch (Exception e1) {
			LegacyLogger.log(e1);
		}
	}

}
