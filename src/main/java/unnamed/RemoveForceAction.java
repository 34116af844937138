/*
 * Removes the force from the selected tag by calling applyForce with enable false and value false.
 * The action is enabled only while the tag is currently forced.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * Action for removing Force Actions.
 */
public class RemoveForceAction extends ForceAction {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    protected static RemoveForceAction instance = new RemoveForceAction();

    /*
     * Returns singleton action instance.
     */
    public static RemoveForceAction getInstance() {
        // Each call refreshes the state, so callers get the action enabled or disabled for the
        // current cursor.
        instance.refreshState();
        return instance;
    }
    
    /*
     * Registers the singleton action instance with the popup menu of the specified menu.
     */
    public static RemoveForceAction attachTo(JMenu forceMenu) {
        // Registering as a popup listener makes the state refresh each time the menu opens.
        forceMenu.getPopupMenu().addPopupMenuListener(instance);
        
        return instance;
    }

    /*
     * Constructs a new action instance.
     */
    private RemoveForceAction() {
        super("Remove Force");
    }

    /*
     * Returns state message for this action.
     */
    @Override
    public String getStateMessage(boolean forced, boolean onState) {
        return forced ? null : "Not forced";
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        applyForce(false, false);
    }
}
