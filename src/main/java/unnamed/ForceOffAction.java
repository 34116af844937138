/*
 * Forces the selected tag off. The action is enabled unless the tag is already forced and its
 * current value is off.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * Action for forcing an instruction tag off.
 */
public class ForceOffAction extends ForceAction {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    protected static ForceOffAction instance =  new ForceOffAction();
    
    /*
     * Returns singleton action instance.
     */
    public static ForceOffAction getInstance() {
        // Each call refreshes the state, so callers get the action enabled or disabled for the
        // current cursor.
        instance.refreshState();
        return instance;
    }
    
    /*
     * Registers the singleton action instance with the popup menu of the specified menu.
     */
    public static ForceOffAction attachTo(JMenu forceMenu) {
        // Registering as a popup listener makes the state refresh each time the menu opens.
        forceMenu.getPopupMenu().addPopupMenuListener(instance);
        
        return instance;
    }
    
    /*
     * Constructs a new action instance.
     */
    private ForceOffAction() {
        super("Force Off");
    }

    /*
     * Returns state message for this action.
     */
    @Override
    public String getStateMessage(boolean forced, boolean onState) {
        return (forced && !onState) ? "Already forced off" : null;
    }
    
    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        applyForce(true, false);
    }
}
