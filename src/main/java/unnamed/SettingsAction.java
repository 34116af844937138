/*
 * Opens a new settings dialog, placed relative to the main frame, each time the action runs;
 * getInstance shares one lazily created action, though the public constructor still allows
 * separate ones.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * When activated, this action will show the settings dialog.
 */
public class SettingsAction extends ActionBase {

    private static SettingsAction instance = null;

    /**
     * Retrieves an instance of the settings show action.
     *
     * @return the action instance
     */
    public synchronized static SettingsAction getInstance() {
        instance = (instance == null) ? new SettingsAction() : instance;
        return instance;
    }

    public SettingsAction() {
        super("Settings", new javax.swing.ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/settings.png")));
    }

    /**
     * Shows the settings dialog.
     *
     * @param e     A user action.
     */
    @Override
    public void performAction(ActionEvent e) {
        // A fresh dialog is built on every activation, so no dialog state carries over between
        // openings.
        SettingsDialog dialog = new SettingsDialog();
        dialog.setLocationRelativeTo(SwingUiHelper.getMainFrame());
        dialog.setVisible(true);
    }
}
