/*
 * Settings dialog of the HMI editor (grid, page and editor settings).
 */
package unnamed;

import javax.swing.JDialog;

public class SettingsDialog extends JDialog {

    public SettingsDialog() {
        setTitle("Settings");
        setModal(true);
        throw new UnsupportedOperationException("gap");
    }
}
