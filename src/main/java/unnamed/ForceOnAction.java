/*
 * Forces the selected tag on. The action is enabled unless the tag is already forced and its
 * current value is on.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * Action for forcing an instruction tag on.
 */
public class ForceOnAction extends ForceAction {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    protected static ForceOnAction instance = new ForceOnAction();
   
    /*
     * Returns singleton action instance.
     */
    public static ForceOnAction getInstance() {
        // Each call refreshes the state, so callers get the action enabled or disabled for the
        // current cursor.
        instance.refreshState();
        return instance;
    }
    
    /*
     * Registers the singleton action instance with the popup menu of the specified menu.
     */
    public static ForceOnAction attachTo(JMenu forceMenu) {
        // Registering as a popup listener makes the state refresh each time the menu opens.
        forceMenu.getPopupMenu().addPopupMenuListener(instance);
        
        return instance;
    }
    
    /*
     * Constructs a new action instance.
     */
    private ForceOnAction() {
        super("Force On");
    }

    /*
     * Returns state message for this action.
     */
    @Override
    public String getStateMessage(boolean forced, boolean onState) {
        return (forced && onState) ? "Already forced on" : null;
    }
    
    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        applyForce(true, true);
    }
}
