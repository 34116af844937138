/*
 * Warning message for a confirmation dialog with a "Do not show this again" check box; isOk
 * tells whether the user ticked it.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProjectWarningDialog extends JPanel {

    private final JCheckBox okBox = new JCheckBox("Do not show this again");

    public ProjectWarningDialog(String message) {
        super(new BorderLayout(0, 10));
        add(new JLabel(message), BorderLayout.CENTER);
        add(okBox, BorderLayout.SOUTH);
    }

    /** Whether the user asked not to be warned again. */
    public boolean isOk() {
        return okBox.isSelected();
    }
}
