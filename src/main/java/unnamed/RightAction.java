/*
 * Ladder wiring action (Ctrl+RIGHT key): draws a wire right from the ladder cursor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RightAction extends SelectionAction {

    private static RightAction instance = null;

    public static synchronized RightAction getInstance() {
        return (instance == null) ? (instance = new RightAction()) : instance;
    }

    protected RightAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "RIGHT_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK));
        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent event) {
        throw new UnsupportedOperationException("gap");
    }
}
