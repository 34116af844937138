/*
 * Dialog to browse and pick a tag.
 */
package unnamed;

import java.awt.Dialog;
import javax.swing.JDialog;

public class TagBrowserDialog extends JDialog {
    public TagBrowserDialog() {
    }

    public TagBrowserDialog(Dialog dialog, Object value, Object value2, DataCell dataCell) {
        throw new UnsupportedOperationException("gap");
    }
}
