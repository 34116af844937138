/*
 * AdcRllLadderRung comments print dialog.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class RungCommentsDialog extends JDialog {
    public RungCommentsDialog(JFrame mainFrame) {
        throw new UnsupportedOperationException("gap");
    }
}
