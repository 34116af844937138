/*
 * Shared action that opens the user accounts window.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class SecurityActions extends ActionBase {

    private static SecurityActions instance = null;

    public static synchronized SecurityActions getInstance() {
        if (instance == null) {
            instance = new SecurityActions();
        }
        return instance;
    }

    private SecurityActions() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "USER_ACCOUNTS_MI"), ResourceLoader.getIcon("apps/images/security_users3.png"));
    }

    @Override
    public void performAction(ActionEvent e) {
        UserAccountsFrame.getInstance().showFrame();
    }
}
