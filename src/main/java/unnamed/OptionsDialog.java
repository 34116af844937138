/*
 * Dialog of the program options, opened on the page of its mode (0 for the general options,
 * LADDER_OPTIONS for the ladder editor options).
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OptionsDialog extends JDialog {

    /** Mode that opens the dialog on the ladder editor options. */
    public static final int LADDER_OPTIONS = 1;

    public OptionsDialog(JFrame owner, int mode) {
        super(owner, "Options", true);
        throw new UnsupportedOperationException("gap");
    }
}
