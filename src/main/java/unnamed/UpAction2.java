/*
 * Ladder wiring action (Ctrl+UP key): draws a wire up from the ladder cursor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class UpAction2 extends SelectionAction {

    private static UpAction2 instance = null;

    public static synchronized UpAction2 getInstance() {
        return (instance == null) ? (instance = new UpAction2()) : instance;
    }

    protected UpAction2() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "UP_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent event) {
        throw new UnsupportedOperationException("gap");
    }
}
