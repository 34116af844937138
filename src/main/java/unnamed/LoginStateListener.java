/*
 * Reacts to any online-state change by posting a LoginStateUpdater to the Swing event thread; the
 * event's values are not read, because the updater rereads the current state.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class LoginStateListener implements PropertyChangeListener {
    final LoginAction loginAction;
    LoginStateListener(LoginAction act) {
        loginAction = act;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        SwingUtilities.invokeLater(new LoginStateUpdater(this));
    }
}
