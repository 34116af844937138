/*
 * Shared ladder edit action that wires the selected element through to the output column of its
 * rung.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ToOutputAction extends ActionBase {

    private static ToOutputAction instance = null;

    public static synchronized ToOutputAction getInstance() {
        if (instance == null) {
            instance = new ToOutputAction();
        }
        return instance;
    }

    private ToOutputAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIRE_TO_OUTPUT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        throw new UnsupportedOperationException("gap");
    }
}
