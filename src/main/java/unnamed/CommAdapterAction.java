/*
 * Shared action of the communication adapter menu.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class CommAdapterAction extends ActionBase {

    private static CommAdapterAction instance = null;

    public static synchronized CommAdapterAction getAction() {
        if (instance == null) {
            instance = new CommAdapterAction();
        }
        return instance;
    }

    private CommAdapterAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COMM_ADAPTER_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
