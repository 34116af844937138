/*
 * Recomputes the login action's enablement on the event thread from the current login and online
 * state.
 */
package unnamed;

class LoginStateUpdater implements Runnable {
    final LoginStateListener listener;
    LoginStateUpdater(LoginStateListener l) {
        listener = l;
    }

    @Override
    public void run() {
        if (UserLoginManager.getInstance().requiresLogin()) {
            // When login is required, going offline both disables the action and logs the user
            // out.
            if (!OnlineState.isOnline()) {
                listener.loginAction.setEnabled(false);
                UserLoginManager.getInstance().logout();
            }
            else if (UserLoginManager.getInstance().isLoggedIn()) {
                listener.loginAction.setEnabled(false);
            } else {
                listener.loginAction.setEnabled(true);
            }
        }
        else {
            listener.loginAction.setEnabled(false);
        }
    }
}
