/*
 * Shared ladder edit action (Wire > Wire Move Up): draws the wire up from the ladder cursor, as the
 * Ctrl+Up wire action does.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class MoveUpAction extends ActionBase {

    private static MoveUpAction instance = null;

    public static synchronized MoveUpAction getInstance() {
        if (instance == null) {
            instance = new MoveUpAction();
        }
        return instance;
    }

    private MoveUpAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIRE_MOVE_UP_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        WireUpAction.getInstance().performAction(e);
    }
}
