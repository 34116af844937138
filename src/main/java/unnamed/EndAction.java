/*
 * Moves the ladder cursor to the program end by dispatching to the EndActionTarget entry of the
 * action map. It is bound to Ctrl+Shift+End and created disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for changing the ladder logic cursor to the end of the program.
 */
public class EndAction extends SelectionAction {

    private static EndAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized EndAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new EndAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected EndAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "END_MI"),false);
        this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_END,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        setEnabled(false);
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        // All cursor handling is left to whatever handles EndActionTarget.
        dispatchToActionMap(EndActionTarget.class, event);
    }
}
