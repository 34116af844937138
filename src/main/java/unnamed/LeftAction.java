/*
 * Ladder wiring action (Ctrl+LEFT key): draws a wire left from the ladder cursor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class LeftAction extends SelectionAction {

    private static LeftAction instance = null;

    public static synchronized LeftAction getInstance() {
        return (instance == null) ? (instance = new LeftAction()) : instance;
    }

    protected LeftAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "LEFT_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK));
        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent event) {
        throw new UnsupportedOperationException("gap");
    }
}
