/*
 * Inserts a ladder element by passing the event to a new ElementInsertAction aimed at the focused
 * component.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * Action for inserting an element in the ladder logic editor.
 */
public class InsertAction extends ToolAction {

    private static InsertAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized InsertAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new InsertAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected InsertAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "INSERT_MI"));
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        try {
            Action action = null;
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            
            // The permanent focus owner is used, so a temporary focus change does not change the
            // target.
            Component component = manager.getPermanentFocusOwner();
            
            if (component instanceof RowListView) {
                // An InternalFrameView is replaced by its enclosing JDesktopPane. If there is
                // none, the result is null and nothing runs.
                component = SwingUtilities.getAncestorOfClass(JDesktopPane.class, component);
            }
            
            if (component instanceof JComponent) {
                action = new ElementInsertAction();
                
                if (action != null)  {
                    // The event source is replaced by the component, so ElementInsertAction
                    // receives it instead of the original source.
                    event.setSource(component);
                    action.actionPerformed(event);
                }
            }
        } catch (Exception e) {
            // Any exception is reported through ErrorLog instead of reaching the caller.
            ErrorLogger.log(e);
        } 
    }
}
