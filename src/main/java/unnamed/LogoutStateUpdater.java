/*
 * Recomputes the logout action's enablement on the event thread, mirroring the login updater.
 */
package unnamed;

class LogoutStateUpdater implements Runnable {
    final LogoutStateListener listener;
    LogoutStateUpdater(LogoutStateListener l) {
        listener = l;
    }

    @Override
    public void run() {
        if (UserLoginManager.getInstance().requiresLogin()) {
            // Going offline while login is required disables the action and logs out; while
            // online, the action is enabled only when the user is logged in.
            if (!OnlineState.isOnline()) {
                listener.logoutAction.setEnabled(false);
                UserLoginManager.getInstance().logout();
            }
            else if (!UserLoginManager.getInstance().isLoggedIn()) {
                listener.logoutAction.setEnabled(false);
            } else {
                listener.logoutAction.setEnabled(true);
            }
        }
        else {
            listener.logoutAction.setEnabled(false);
        }
    }
}
