/*
 * Action that opens OptionsDialog in the mode chosen by the most recent forMode call. getInstance
 * is simply forMode(0).
 */
package unnamed;

import java.awt.event.ActionEvent;

public class OptionsAction extends ActionBase {
    private static OptionsAction instance = null;
    
    private int mode;
    
    public static synchronized OptionsAction getInstance() {
    	return forMode(0);
    }
    
    public static synchronized OptionsAction forMode(int mode) {
        if (instance == null) {
        	instance = new OptionsAction();
        }
        
        // set the dialog options by type
        instance.mode = mode;

        return instance;
    }
    
    protected OptionsAction() {
        super("Options");
    }
    
    @Override
    public void performAction(ActionEvent e) {
    	new OptionsDialog(SwingUiHelper.getMainFrame(), mode).setVisible(true);
    }
}
