/*
 * Imports tags from third-party files.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ThirdPartyTagsDialog extends JDialog {
    public ThirdPartyTagsDialog(JFrame mainFrame) {
        throw new UnsupportedOperationException("gap");
    }
}
