/*
 * Moves the ladder cursor down by dispatching the event to the DownActionTarget entry of the
 * action map. It is bound to Shift+Down and created disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for changing the ladder logic cursor to the element(s) 
 * below the current element. 
 */
public class DownAction extends SelectionAction {
    
    private static DownAction instance = null;
    
    /*
     * Returns singleton action instance.
     */
    public static synchronized DownAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DownAction()) : instance;
    }
    
    /*
     * Constructs a new action instance.
     */
    protected DownAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "DOWN_MI"),false);
        putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.SHIFT_MASK));
        setEnabled(false);
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        // All cursor handling is left to whatever handles DownActionTarget.
        dispatchToActionMap(DownActionTarget.class, event);
    }    
}
