/*
 * Moves the ladder cursor to the program start by dispatching to the HomeActionTarget entry of the
 * action map. It is bound to Ctrl+Shift+Home and created disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for changing the ladder logic cursor to the start of the program.
 */
public class HomeAction extends SelectionAction {

    private static HomeAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized HomeAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new HomeAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected HomeAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "HOME_MI"),false);
        this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        setEnabled(false);
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        // All cursor handling is left to whatever handles HomeActionTarget.
        dispatchToActionMap(HomeActionTarget.class, event);
    }
}
