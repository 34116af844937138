/*
 * Message of a question box with a "Do not ask again" check box under it; the caller shows it in
 * a JOptionPane and afterwards reads whether the user ticked the box.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DontAskAgainPanel extends JPanel {

    private final JCheckBox dontAskAgain = new JCheckBox("Do not ask again");

    public DontAskAgainPanel(String message) {
        super(new BorderLayout(0, 10));
        JLabel text = new JLabel(message.startsWith("<html>") ? message
                : "<html>" + message.replace("\n", "<br>") + "</html>");
        add(text, BorderLayout.CENTER);
        add(dontAskAgain, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    }

    public boolean isDontAskAgain() {
        return dontAskAgain.isSelected();
    }
}
