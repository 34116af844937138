/*
 * Shared Setup menu action that shows the status of the services of the CPU.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ServiceStatusAction extends ActionBase {

    private static ServiceStatusAction instance = null;

    public static synchronized ServiceStatusAction getAction() {
        if (instance == null) {
            instance = new ServiceStatusAction();
        }
        return instance;
    }

    private ServiceStatusAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "SERVICE_STATUS_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
