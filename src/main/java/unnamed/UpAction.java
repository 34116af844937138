/*
 * Moves the ladder cursor up by dispatching the event to the UpActionTarget entry of the action
 * map. It is bound to Shift+Up and created disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for changing the ladder logic cursor to the element(s) 
 * above the current element.
 */
public class UpAction extends SelectionAction {
    
    private static UpAction instance = null;
    
    /*
     * Returns singleton action instance.
     */
    public static synchronized UpAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new UpAction()) : instance;
    }

    protected UpAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "UP_MI"),false);
        putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.SHIFT_MASK));
        setEnabled(false);
    }

    /**
     * Sets neither an accelerator nor the disabled state; CurrentAction uses it and disables
     * itself.
     */
    protected UpAction(String name) {
        super(name,false);
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        dispatchToActionMap(UpActionTarget.class, event);
    }
}
