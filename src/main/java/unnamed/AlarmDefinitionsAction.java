/*
 * Lazily creates one shared action that opens the alarm definitions window; the private
 * constructor sets its label, icon and tooltip, and performAction shows the window's own shared
 * instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * When activated, this action will show the alarm definitions window.
 */
public class AlarmDefinitionsAction extends ActionBase {
    
    private static AlarmDefinitionsAction instance = null;
    
    /**
     * Retrieves an instance of the alarm definitions show action. 
     * @return the action instance
     */
    public synchronized static AlarmDefinitionsAction getInstance() {
        // The synchronized method ensures that concurrent first calls create only one instance.
        instance = (instance == null) ? new AlarmDefinitionsAction() : instance;
        return instance;
    }
    
    private AlarmDefinitionsAction() {
        super("Alarm Definitions", new javax.swing.ImageIcon(ResourceLoader.getResource("apps/images/alarms/alarm.png")));
        putValue("SHORTNAME","Alarm Definitions");
        putValue(SHORT_DESCRIPTION, "Alarm Definitions");
    }
    
    /**
     * Shows the alarm definitions.
     * @param e A user action.
     */
    @Override
    public void performAction(ActionEvent e) {
        AlarmDefinitionsWindow.getInstance().show();
    }
    
}
