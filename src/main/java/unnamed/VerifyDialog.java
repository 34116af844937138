/*
 * Dialog that confirms a PLC link reached through the VPN (a link without a MAC address) with
 * the user's VPN token before connecting; getPlcLink gives the confirmed link, or null when the
 * user cancelled.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;

public class VerifyDialog extends JDialog {

    private AdcProjectLink plcLink;

    /** @param modal whether the dialog blocks the application while shown */
    public VerifyDialog(Window owner, AdcUserToken token, AdcProjectLink link, boolean modal) {
        super(owner, "Verify PLC", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        throw new UnsupportedOperationException("gap");
    }

    /** The confirmed link, or null when the user cancelled. */
    public AdcProjectLink getPlcLink() {
        return plcLink;
    }
}
