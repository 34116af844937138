/*
 * Modal dialog asking for one line of text (such as a new task name) under a message. OK runs the
 * caller's OK action and closes the dialog; when the action throws, the dialog stays open so the
 * user can correct the text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class InputDialog extends BaseDialog {

    private static final int COLUMNS = 25;

    private final JTextField field;
    private Runnable okAction;

    /** The text is typed into a field using the given document, which may limit what is typed. */
    public InputDialog(Window owner, String message, String title, Document document) {
        super(owner, title, true, false);
        field = new JTextField(document, "", COLUMNS);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(new JLabel(message), BorderLayout.NORTH);
        content.add(field, BorderLayout.CENTER);
        getContentPane().add(content, BorderLayout.CENTER);

        addOkCancelButtons(e -> confirm());
        pack();
        setLocationRelativeTo(owner);
    }

    /** The action OK runs before the dialog closes. */
    public void setOkAction(Runnable action) {
        this.okAction = action;
    }

    /** The text the user entered. */
    @Override
    public String getName() {
        return field == null ? super.getName() : field.getText().trim();
    }

    private void confirm() {
        try {
            if (okAction != null) {
                okAction.run();
            }
        } catch (RuntimeException e) {
            return;
        }
        setAccepted(true);
        dispose();
    }
}
