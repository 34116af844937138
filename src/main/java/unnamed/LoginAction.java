/*
 * Provides the login menu action, created lazily as one shared instance. Its enablement is pushed
 * from four sources registered in the constructor: view sync events, document events, changes of
 * the login manager's loggedIn property, and online-state changes. The common rule is that it is
 * enabled only when login is required and the user is not logged in. performAction opens the login
 * dialog and logs any exception.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class LoginAction extends ActionBase {

    private static LoginAction instance = null;

    public static synchronized LoginAction getInstance() {
        if (instance == null) {
            instance = new LoginAction();
        }

        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // See comments in super class

    protected LoginAction() {
        super("Login...");

        EventBus.addListener(ProjectEvents.SyncEvent.class, new ViewListener() {
            @Override
            public void viewChanged(ProjectEvents.StateEvent<?> se) {
                // Only the IN_SYNC state updates enablement; other sync states leave it unchanged.
                if (se.getState() == ProjectEvents.SyncEvent.SyncState.IN_SYNC) {
                    if (!UserLoginManager.getInstance().isLoggedIn() && UserLoginManager.getInstance().requiresLogin()) {
                        LoginAction.this.setEnabled(true);
                    }
                    else {
                        LoginAction.this.setEnabled(false);
                    }
                }
            }
        });

        EventBus.addListener(ProjectEvents.DocumentEvent2.class, new ViewListener() {
            @Override
            public void viewChanged(ProjectEvents.StateEvent<?> se) {
                // Document events that arrive while no project is current are ignored.
                if (ProjectManager.getProject() != null) {
                    LoginAction.this.setEnabled(!UserLoginManager.getInstance().isLoggedIn() && UserLoginManager.getInstance().requiresLogin());
                }
            }
        });

        UserLoginManager.getInstance().addPropertyChangeListener("loggedIn", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (UserLoginManager.getInstance().requiresLogin()) {
                    // Unlike the sync and document handlers, this one also requires being online,
                    // and it takes the new loggedIn value from the event instead of asking the
                    // manager.
                    LoginAction.this.setEnabled(OnlineState.isOnline() && !(boolean)evt.getNewValue());
                }
                else {
                    LoginAction.this.setEnabled(false);
                }
            }
        });

        // Online changes are handled later on the event thread through LoginStateListener, whose
        // updater may also log the user out.
        OnlineState.AddPropertyChangeListener(new LoginStateListener(this));
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(ActionEvent e) {
        try {
            UserLoginManager.getInstance().showLoginDialog();
        } catch (Exception exc) {
            LegacyLogger.log(exc);
        }
    }
}
