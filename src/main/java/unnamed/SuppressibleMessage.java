/*
 * Message for a confirmation dialog with a "Do not show this again" check box below it.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SuppressibleMessage extends JPanel {

    private final JCheckBox suppressBox = new JCheckBox("Do not show this again");

    public SuppressibleMessage(String message) {
        super(new BorderLayout(0, 10));
        add(new JLabel(message), BorderLayout.CENTER);
        add(suppressBox, BorderLayout.SOUTH);
    }

    /** Whether the user asked not to see the message again. */
    public boolean isSuppressSelected() {
        return suppressBox.isSelected();
    }
}
