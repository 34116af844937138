/*
 * An action that opens the HMI configuration dialog unlocked and centered on the active window.
 * getInstance shares one lazily created instance, but the public constructor still allows other
 * instances.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HmiConfigAction extends ActionBase {

    /** Single instance */
    private static HmiConfigAction instance = null;

    /**
     * Gets the instance to the single action.
     *
     * @return the single instance of the action
     */
    public static synchronized HmiConfigAction getInstance() {
        return (instance == null) ?
                instance = new HmiConfigAction() : instance;
    }

    public HmiConfigAction() {
        super(
            "HMI Configuration",
            new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/settings.png"))
        );
    }

    @Override
    public void performAction(ActionEvent ae) {
        // A new dialog is built on every invocation. It is unlocked and centered before being made
        // visible, so it first appears in place and editable.
        HmiScreenConfigDialog dialog = new HmiScreenConfigDialog();
        dialog.setLocked(false);
        SwingUiHelper.centerOn(dialog, SwingUiHelper.activeWindow());
        dialog.setVisible(true);
    }
}
