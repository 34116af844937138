/*
 * Dialog that confirms a PLC link reached through the VPN (a link without a MAC address) with
 * the user's VPN token before connecting; getPlcLink gives the confirmed link, or null when the
 * user cancelled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;

public class VerifyDialog extends JDialog {

    private AdcProjectLink plcLink;

    /** @param modal whether the dialog blocks the application while shown */
    public VerifyDialog(Window owner, AdcUserToken token, AdcProjectLink link, boolean modal) {
        super(owner, "Verify PLC", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        // The user names the MAC address of the PLC the VPN reaches; OK gives a copy of the link with it.
        JTextField macField = new JTextField(17);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(e -> {
            AdcProjectLink confirmed = link.clone();
            confirmed.setMacAddress(macField.getText().trim());
            plcLink = confirmed;
            dispose();
        });
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel("MAC address of the PLC at " + link.getAccessIpAddress()
                + (token != null ? " (VPN user " + token.getUid() + ")" : "") + ":"), BorderLayout.NORTH);
        panel.add(macField, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The confirmed link, or null when the user cancelled. */
    public AdcProjectLink getPlcLink() {
        return plcLink;
    }
}
