/*
 * Shared action that opens the user accounts window.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class UserAccountsAction extends ActionBase {

    private static UserAccountsAction instance = null;

    public static synchronized UserAccountsAction getInstance() {
        if (instance == null) {
            instance = new UserAccountsAction();
        }
        return instance;
    }

    private UserAccountsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "USER_ACCOUNTS_MI"), ResourceLoader.getIcon("apps/images/security_users3.png"));
    }

    @Override
    public void performAction(ActionEvent e) {
        UserAccountsFrame.getInstance().showFrame();
    }
}
