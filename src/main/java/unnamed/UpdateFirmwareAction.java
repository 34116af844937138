/*
 * Action that opens the firmware upgrade dialog over the main window on each click. A single
 * shared instance comes from the synchronized getInstance. It sets a label, an icon and a short
 * name but never changes its enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class UpdateFirmwareAction extends ActionBase {
    private static UpdateFirmwareAction instance = null;
    
    public static synchronized UpdateFirmwareAction getInstance() {
        if (instance == null)
        	instance = new UpdateFirmwareAction();

        return instance;
    }

    protected UpdateFirmwareAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "UPDATE_FIRMWARE_MI"),
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/flash.png")));
        putValue(
                "SHORTNAME",
                ResourceLoader.getString(
                        "apps/uilabels/AdcActions",
                        "UPDATE_FIRMWARE_BTN"));
    }


    @Override
    public void performAction(ActionEvent e) {        
    	// The owner comes from MainWindow.getInstance rather than SwingUiHelper.getMainFrame, and
    	// a new dialog is built on every click.
    	new FirmwareUpgradeDialog(MainWindow.getInstance()).setVisible(true);
    }
}
