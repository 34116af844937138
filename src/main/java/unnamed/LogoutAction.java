/*
 * Provides the logout action, created lazily as one shared instance. It is enabled from loggedIn
 * property changes and from online-state changes handled through LogoutStateListener.
 * performAction logs the user out and logs any exception.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class LogoutAction extends ActionBase {

    private static LogoutAction instance = null;

    public static synchronized LogoutAction getInstance() {
        if (instance == null) {
            instance = new LogoutAction();
        }

        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // See comments in super class

    protected LogoutAction() {
        super("Logout");

        UserLoginManager.getInstance().addPropertyChangeListener("loggedIn", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Enabled when online and the new loggedIn value is true; unlike the online path,
                // this handler does not check whether login is required.
                LogoutAction.this.setEnabled(OnlineState.isOnline() && (boolean)evt.getNewValue());
            }
        });

        OnlineState.AddPropertyChangeListener(new LogoutStateListener(this));
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(ActionEvent e) {
        try {
            UserLoginManager.getInstance().logout();
        } catch (Exception exc) {
            LegacyLogger.log(exc);
        }
    }
}
