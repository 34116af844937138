/*
 * Imports or exports instruction tags (mode 1) or rung comments (mode 2).
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class InstTagsDialog extends JDialog {
    public InstTagsDialog(JFrame mainFrame, int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
