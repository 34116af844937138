/*
 * Shows a modal login form prefilled from saved credentials and gets an AdcUserToken without
 * blocking the Swing event thread. attemptLogin checks the fields, locks the form and starts a
 * LoginWorker. The worker calls IxonVpnSession.login in the background and handles the outcome in
 * done on the event thread. A one-time-password error asks for the code and starts a second
 * worker. Success stores the token and disposes the dialog, so callers read getUserToken after
 * setVisible(true) returns, with null meaning no login.
 */
package unnamed;

import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.IxonError;
import com.renlalio.common.model.vpn.ixon.exception.IxonClientException;
import com.renlalio.core.vpn.IxonVpnSession;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Dialog used to login to the StrideLinx website
 */
public class LoginDialog extends JDialog {
    private JTextField emailField;
    private JPasswordField passwordField;
    private JCheckBox savePasswordBox;
    private JButton loginButton;

    private AdcUserToken userToken;

    public LoginDialog(Dialog dialog) {
        super(dialog, "StrideLinx Login", true);
        // The email is read from index 0 and the password from index 1. An empty saved password
        // leaves the save box unchecked.
        String[] credentials = IxonVpnSession.getInstance().loadCredentials();
        JPanel centerPanel = new JPanel(new GridBagLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.setPreferredSize(new Dimension(270, 130));

        JLabel emailLabel = new JLabel("Email");
        emailField = new JTextField(credentials[0]);
        emailField.setPreferredSize(new Dimension(180, 25));
        JLabel passwordLabel = new JLabel("Password");
        passwordField = new JPasswordField(credentials[1]);
        passwordField.setPreferredSize(new Dimension(180, 25));
        savePasswordBox = new JCheckBox("Save password");
        savePasswordBox.setSelected(credentials[1].length() > 0);
        loginButton = new JButton("Login");

        loginButton.addActionListener((e) -> attemptLogin());
        // As the default button, the login button also fires when Enter is pressed in either
        // field.
        getRootPane().setDefaultButton(loginButton);

        centerPanel.add(emailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
        centerPanel.add(emailField, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        centerPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
        centerPanel.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        centerPanel.add(savePasswordBox, new GridBagConstraints(0, 2, 2, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(loginButton, new GridBagConstraints(0, 3, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        pack();
        setLocationRelativeTo(dialog);
    }

    /**
     * Locks the form while a worker runs, so the fields that authenticate reads cannot change
     * mid-login.
     */
    private void setFormEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
        emailField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        savePasswordBox.setEnabled(enabled);
    }

    private void attemptLogin() {
        String email = emailField.getText().trim();
        char[] password = passwordField.getPassword();
        // The email is trimmed first, so an address of only spaces counts as empty.
        if (email.length() == 0 || password.length == 0) {
            JOptionPane.showMessageDialog(this, "Please enter an e-mail and password",
                    "Missing Fields", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // lock the form and start an async login attempt
        setFormEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The first attempt carries a null one-time password. handleLoginError starts a second
        // worker with the code when the server asks for one.
        new LoginWorker(null).execute();
    }

    /**
     * Null until a login has succeeded.
     */
    public AdcUserToken getUserToken() {
        return userToken;
    }

    /**
     * Handle an IXON-specific login error. Displays a message based on the error type
     * and optionally prompts for a one-time password if required.
     * @param e {@link IxonClientException} containing the login error
     * @return true if the login form should be unlocked again
     */
    private boolean handleLoginError(IxonClientException e) {
        // Only the first error's message decides the outcome. A message starting with "One-Time
        // Password required" leads to the code prompt, and any other message is shown as an
        // unauthorized error.
        IxonError[] errors = e.getErrorResponse().getData();
        String message = errors[0].getMessage();

        if (message.startsWith("One-Time Password required")) {
            // two-factor auth required
            String oneTimePassword = JOptionPane.showInputDialog(this,
                            "Please enter your one-time password.");
            if (oneTimePassword == null) {
                // user canceled OTP prompt
                return true;
            }

            // retry sign-in with one-time password
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The form stays disabled while this retry runs. Its own done call then disposes the
            // dialog or unlocks the form.
            new LoginWorker(oneTimePassword).execute();

            // keep form locked while retrying
            return false;

        } else { // unauthorized, invalid credentials
            JOptionPane.showMessageDialog(this,
                    message + ".\nPlease check your credentials and try again.",
                    "Unauthorized", JOptionPane.ERROR_MESSAGE);
        }
        return true;
    }

    private void showError(Throwable e) {
        // Prints the stack trace as well as showing the message to the user.
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, "Unexpected error: " + e.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Worker used to run an asynchronous login task
     */
    class LoginWorker extends SwingWorker {
        /**
         * Null on the first attempt, and the user's code on the retry.
         */
        private String oneTimePassword;

        LoginWorker(String oneTimePassword) {
            this.oneTimePassword = oneTimePassword;
        }

        protected AdcUserToken authenticate() {
            // Reads the form fields on the worker thread, which works because the form is disabled
            // while this runs. stopClient is called once login has returned.
            String email = emailField.getText().trim();
            char[] password = passwordField.getPassword();
            boolean savePassword = savePasswordBox.isSelected();
            IxonVpnSession vpnClient = IxonVpnSession.getInstance();
            AdcUserToken userToken = vpnClient.login(email,
                    new String(password), oneTimePassword, savePassword);
            vpnClient.stopClient();
            return userToken;
        }

        @Override
        protected void done() {
            // Runs on the event thread. get rethrows a login failure wrapped in an
            // ExecutionException. A client error goes to handleLoginError, which decides whether
            // to unlock the form. The finally block then either disposes the dialog on success or
            // sets the form's enabled state from unlockForm.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            boolean unlockForm = false;
            try {
                userToken = (AdcUserToken) get();

            } catch (ExecutionException e) {
                if (e.getCause() instanceof IxonClientException) {
                    unlockForm = handleLoginError((IxonClientException) e.getCause());
                } else {
                    showError(e);
                    unlockForm = true;
                }
            } catch (Exception e) {
                showError(e);
                unlockForm = true;
            } finally {
                if (userToken != null) {
                    dispose();
                } else {
                    setFormEnabled(unlockForm);
                }
            }
        }

        @Override
        protected Object doInBackground() {
            // Runs authenticate off the event thread. done reads its token through get.
            return authenticate();
        }
    }
}
