/*
 * Dialog that adds (index -1) or edits (the link at index) a stored CPU connection; after it
 * closes, getEditedLink gives the link as edited, or null when the user cancelled.
 */
package unnamed;

import java.awt.Component;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.renlalio.common.model.project.AdcProjectLink;

public class LinkEditorDialog extends JDialog {

    private AdcProjectLink editedLink;

    /**
     * @param owner the component the dialog opens over
     * @param connections the stored connections
     * @param name the name of the connection, or null for a new one
     * @param index the index of the link edited, or -1 to add one
     */
    public LinkEditorDialog(Component owner, ConnectionFileIO connections, String name, int index) {
        super(SwingUtilities.getWindowAncestor(owner), name == null ? "Add Connection" : "Edit Connection",
                ModalityType.APPLICATION_MODAL);
        AdcProjectLink original = index >= 0 ? connections.getLink(index) : null;
        JTextField address = new JTextField(original == null ? "" : original.getAccessIpAddress(), 15);
        JTextField port = new JTextField(String.valueOf(original == null ? AdcProjectLink.defaultPort : original.getPortNumber()), 6);
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("IP Address"));
        fields.add(address);
        fields.add(new JLabel("Port"));
        fields.add(port);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (!IpValidator.validateSingleAddress(this, address.getText().trim(), false)) {
                return;
            }
            if (!port.getText().trim().matches("\\d{1,5}") || Integer.parseInt(port.getText().trim()) < 1 || Integer.parseInt(port.getText().trim()) > 65535) {
                Dialogs.showError(this, "The port must be a number from 1 to 65535.", getTitle());
                return;
            }
            editedLink = new AdcProjectLink();
            editedLink.setLine(address.getText().trim() + "," + port.getText().trim());
            dispose();
        });
        InstTagsDialog.addButtons(this, fields, ok);
    }

    /** The link as edited, or null when the user cancelled. */
    public AdcProjectLink getEditedLink() {
        return editedLink;
    }
}
