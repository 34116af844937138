/*
 * Reacts to any online-state change by posting a LogoutStateUpdater to the Swing event thread; the
 * event's values are not read, because the updater rereads the current state.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class LogoutStateListener implements PropertyChangeListener {
    final LogoutAction logoutAction;
    LogoutStateListener(LogoutAction act) {
        logoutAction = act;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        SwingUtilities.invokeLater(new LogoutStateUpdater(this));
    }
}
