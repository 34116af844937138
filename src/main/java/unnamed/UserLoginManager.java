/*
 * Runs one shared login session that gates three operations, monitoring, uploading and
 * downloading, against the user account list fetched from PlcManager. The session is kept in a
 * logged-in flag and three permission flags. Changes to these are broadcast through a
 * PropertyChangeSupport under the names "loggedIn", "monitorPerm", "uploadPerm" and
 * "downloadPerm". The permission flags are recalculated on each login, logout, sync event and
 * switch to online, and are reset to true when the connection goes offline. A modal dialog, built
 * afresh on each request, collects the credentials, and this object handles its button clicks
 * itself.
 */
package unnamed;

import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UserLoginManager implements ActionListener {
  private final String loginLabelBundle = "apps/uilabels/AdcUserLogin";
  private final String plcToolsLabelBundle = "apps/uilabels/AdcPlcTools";
  /**
   * Listeners are registered per property name, so the four names fired in this class are the keys
   * callers must subscribe with.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private BaseDialog loginDialog;
  private TextCellEditor usernameField;
  private PasswordCellEditor passwordField;
  private JButton loginButton;
  private JButton cancelButton;
  private JButton helpButton;
  private JButton getPasswordButton;
  private AdcUserAccountList userAccountList;
  /**
   * Holds the checks from the most recent checkPermissions call; checkCurrentUserPermissions reads
   * it, so it must be set before that method runs.
   */
  private List<? extends PermissionCheck> permissionChecks;
  private boolean loggedIn = false;
  /**
   * These flags start as true, meaning permitted, until the first recalculation; resetPermissions
   * restores the same defaults.
   */
  private boolean monitorPerm = true;
  private boolean uploadPerm = true;
  private boolean downloadPerm = true;
  /**
   * Created lazily by getInstance; the constructor is private, so the listeners registered there
   * are added only for this one instance.
   */
  private static UserLoginManager instance = null;

  /**
   * These checks hold no state, so one instance of each is shared by refreshPermissions and the
   * public has*Permission methods.
   */
  public static final MonitorPermissionCheck monitorCheck = new MonitorPermissionCheck();
  public static final DownloadPermissionCheck downloadCheck = new DownloadPermissionCheck();
  public static final UploadPermissionCheck uploadCheck = new UploadPermissionCheck();

   /**
    * Synchronized on the class so that two threads calling first at the same time cannot each
    * construct a manager and register duplicate listeners.
    */
   public static synchronized UserLoginManager getInstance() {
      if (instance==null) {
         instance = new UserLoginManager();
      }

      return instance;
   }

  private UserLoginManager() {
    userAccountList = PlcManager.getUserAccounts();

    // Monitor the online connection.
    OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        // Only the "Online" property matters. Going online recalculates the flags from the account
        // list, and going offline drops them back to the all-permitted defaults.
        if ("Online".equals(event.getPropertyName())) {
          if ((Boolean) event.getNewValue()) {
            refreshPermissions();
          } else {
            resetPermissions();
          }
        }
      }
    });

    // Every sync event triggers a recalculation regardless of its content, so account changes made
    // elsewhere reach the flags.
    EventBus.addListener(ProjectEvents.SyncEvent.class, new ViewListener() {
      @Override
      public void viewChanged(ProjectEvents.StateEvent<?> event) {
        refreshPermissions();
      }
    });
  }

  /**
   * Three outcomes: no login needed gives true and ends any open session; login needed with nobody
   * logged in gives false; otherwise the stored checks decide against the active account. Because
   * of the logout branch, even a plain permission query can end a session.
   */
  private boolean checkPermissions(List<? extends PermissionCheck> checks) {
    boolean result;

    setPermissionChecks(checks);

    if (!requiresLogin()) {
      if (loggedIn) {
        // logout clears loggedIn before calling refreshPermissions, so the nested checkPermissions
        // calls find loggedIn false and do not log out again.
        logout();
      }
      result = true;
    } else if (!loggedIn) {
      result = false;
    } else {
      result = checkCurrentUserPermissions();
    }

    return result;
  }

  /**
   * Recalculate the permission levels for monitoring, uploading and downloading
   * events. Broadcast any permission change that has occurred during the recalculation
   * to any PropertyChangeListeners.
   */
  private void refreshPermissions() {
    boolean oldMonitorPerm;
    boolean oldUploadPerm;
    boolean oldDownloadPerm;

    // Monitor
    boolean monitorAllowed = checkPermissions(Arrays.asList(monitorCheck));
    // The field changes and an event fires only on a real difference. For example, if monitorPerm
    // is true and the check returns false, "monitorPerm" fires with true then false.
    if (monitorPerm != monitorAllowed) {
      oldMonitorPerm = monitorPerm;
      monitorPerm = monitorAllowed;
      changeSupport.firePropertyChange("monitorPerm", oldMonitorPerm, monitorAllowed);
    }

    // Upload
    boolean uploadAllowed = checkPermissions(Arrays.asList(uploadCheck));
    if (uploadPerm != uploadAllowed) {
      oldUploadPerm = uploadPerm;
      uploadPerm = uploadAllowed;
      changeSupport.firePropertyChange("uploadPerm", oldUploadPerm, uploadAllowed);
    }

    // Download
    boolean downloadAllowed = checkPermissions(Arrays.asList(downloadCheck));
    if (downloadPerm != downloadAllowed) {
      oldDownloadPerm = downloadPerm;
      downloadPerm = downloadAllowed;
      changeSupport.firePropertyChange("downloadPerm", oldDownloadPerm, downloadAllowed);
    }
  }

  /**
   * Reset permission levels to their default state.
   */
  private void resetPermissions() {
    // PropertyChangeSupport skips events whose old and new values are equal. So if only uploadPerm
    // was false, only "uploadPerm" is actually delivered.
    boolean oldMonitorPerm = monitorPerm;
    boolean oldUploadPerm = uploadPerm;
    boolean oldDownloadPerm = downloadPerm;
    monitorPerm = true;
    uploadPerm = true;
    downloadPerm = true;
    changeSupport.firePropertyChange("monitorPerm", oldMonitorPerm, monitorPerm);
    changeSupport.firePropertyChange("uploadPerm", oldUploadPerm, uploadPerm);
    changeSupport.firePropertyChange("downloadPerm", oldDownloadPerm, downloadPerm);
  }

  /**
   * Attempt to logout the current user.
   */
  public void logout() {
    // Order matters here: listeners see loggedIn become false first, then the recalculated flags,
    // and finally a UserEvent with a null account.
    boolean wasLoggedIn = loggedIn;
    loggedIn = false;
    changeSupport.firePropertyChange("loggedIn", wasLoggedIn, loggedIn);
    refreshPermissions();
    EventBus.post(new ProjectEvents.UserEvent(this, (AdcUserAccount) null));
  }

  /**
   * Returns true only when the list is missing or demands login for at least one operation, and a
   * reload then yields a list with at least one account. For example, a list requiring login to
   * monitor but holding zero accounts gives false.
   */
  public boolean requiresLogin() {
    boolean result = false;

    // Fetched again on each call so that changed login settings take effect without restarting the
    // session.
    userAccountList = PlcManager.getUserAccounts();

    // Need to determine if the user list has been set up and whether
    // the user needs to sign in to monitor, upload or download.

    if ((userAccountList == null) ||
        (userAccountList.isLoginRequiredToDownload()) ||
        (userAccountList.isLoginRequiredToMonitor()) ||
        (userAccountList.isLoginRequiredToUpload())) {
      // Clear the list so that ensureUserAccountList reloads it.
      userAccountList = null;
      if (ensureUserAccountList() &&
          userAccountList != null &&
          userAccountList.sizeOfUserAccounts() > 0) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Check if the logged in user lacks permissions to perform certain functions.
   */
  private boolean lacksPermissions() {
    // True when any of the three flags is false; used right after a login to decide whether to
    // warn the user.
    return !uploadPerm || !monitorPerm || !downloadPerm;
  }

  /**
   * Calls PlcManager.getUserAccounts at most three times, and only while it keeps returning null;
   * a list that is already present means no call at all.
   */
  public boolean ensureUserAccountList() {
    boolean result = false;
    int count = 0;
    final int retries = 3;

    while (count < retries && userAccountList == null) {
      ++count;
      userAccountList = PlcManager.getUserAccounts();
    }

    if (userAccountList != null) {
      result = true;
    }

    return result;
  }

  /**
   * Delegates to AdcUserAccount.CurrentUser and does not consult the loggedIn flag.
   */
  public AdcUserAccount getCurrentUser() {
    return AdcUserAccount.CurrentUser();
  }

  private void setPermissionChecks(List<? extends PermissionCheck> checks) {
    // Reloads the list so that checkCurrentUserPermissions compares against current account data.
    userAccountList = PlcManager.getUserAccounts();
    permissionChecks = checks;
  }

  /**
   * A new dialog and new field editors are built on every call, replacing the fields that the
   * button handlers and input getters read.
   */
  public void showLoginDialog() {
    loginDialog = buildLoginDialog();
    loginDialog.setVisible(true);
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  /**
   * These queries go through checkPermissions, so they replace the stored checks and may end a
   * session, but they leave the cached flags and their events untouched.
   */
  public boolean hasMonitorPermission() {
    return checkPermissions(Arrays.asList(monitorCheck));
  }

  public boolean hasUploadPermission() {
    return checkPermissions(Arrays.asList(uploadCheck));
  }

  public boolean hasDownloadPermission() {
    return checkPermissions(Arrays.asList(downloadCheck));
  }

  private void markLoggedIn() {
    boolean wasLoggedIn = loggedIn;
    loggedIn = true;
    changeSupport.firePropertyChange("loggedIn", wasLoggedIn, loggedIn);
    // Flags are recalculated after loggedIn becomes true, because checkPermissions returns false
    // for any required login while no one is logged in.
    refreshPermissions();
  }

  private boolean checkCurrentUserPermissions() {
    AdcUserAccount sessionAccount = ProjectManager.getActiveAccount();
    AdcUserAccount account = null;

    if (sessionAccount != null) {
      // The active account is matched by user name in the freshly loaded list, so an account
      // removed from the list no longer passes.
      account = userAccountList.findUserAccount(sessionAccount.getUserName());
    }

    if (account == null) {
      return false;
    }

    // Every stored check must pass. An empty check list permits any account that was found.
    for (PermissionCheck check : permissionChecks) {
      if (!check.isPermitted(userAccountList, account)) {
        return false;
      }
    }

    return true;
  }

  private String getUserName() {
    return String.valueOf(usernameField.getValue());
  }

  private String getPassword() {
    return String.valueOf(passwordField.getValue());
  }

  private BaseDialog buildLoginDialog() {
    BaseDialog dialog = new BaseDialog(SwingUiHelper.getMainFrame());

    // Title
    dialog.setTitle(ResourceLoader.getString(loginLabelBundle, "PLC_LOGIN_TITLE"));
    dialog.setModal(true);

    // Help button
    helpButton = new JButton(ResourceLoader.getString(loginLabelBundle, "HELP"));
    // The help button gets no listener from this class; HelpBrowser binds its behaviour against
    // the dialog's root pane.
    dialog.addButton(helpButton);
    HelpBrowser.bindHelpButton(dialog.getRootPane(),
                   helpButton,
                   "LOGIN");

    // Get Password button
    getPasswordButton = new JButton(ResourceLoader.getString(loginLabelBundle, "GET_PASSWORD"));
    // Buttons are kept in fields because actionPerformed identifies the clicked one by reference.
    getPasswordButton.addActionListener(this);
    dialog.addButton(getPasswordButton);

    // Cancel button
    cancelButton = new JButton(ResourceLoader.getString(loginLabelBundle, "CANCEL"));
    cancelButton.addActionListener(this);
    dialog.addButton(cancelButton);

    // Login button
    loginButton = new JButton(ResourceLoader.getString(loginLabelBundle, "LOGIN"));
    loginButton.addActionListener(this);
    dialog.addButton(loginButton);


    // Registered as the dialog's default and cancel buttons, so these two also react to the
    // dialog's keyboard handling.
    dialog.setDefaultButton(loginButton);
    dialog.setCancelButton(cancelButton);

    // Warning texts.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.FIRST_LINE_START;

    JLabel header = new JLabel(ResourceLoader.getString(loginLabelBundle, "WARNING"));
    header.setForeground(Color.red);
    header.setFont(header.getFont().deriveFont(16.0f));
    panel.add(header, c);

    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.insets.bottom = 12;
    panel.add(new JLabel(ResourceLoader.getString(loginLabelBundle, "WARN_TEXT")), c);

    dialog.getContentPane().add(panel, BorderLayout.NORTH);

    // Text fields.
    SplitPanel splitPanel = new SplitPanel();

    // Username field
    usernameField = new TextCellEditor();
    usernameField.setLabel(ResourceLoader.getString(loginLabelBundle, "USERNAME"));
    splitPanel.addRow(usernameField.getLabelComponent(), usernameField.getPanel());

    // Password field
    passwordField = new PasswordCellEditor();
    passwordField.setLabel(ResourceLoader.getString(loginLabelBundle, "PASSWORD"));
    splitPanel.addRow(passwordField.getLabelComponent(), passwordField.getPanel());

    dialog.getContentPane().add(splitPanel, BorderLayout.CENTER);

    // pack runs after both regions are added, so the dialog is sized to its full content.
    dialog.pack();

    return dialog;
  }

  public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(propName, listener);
  }

  public void removePropertyChangeListener(String propName, PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(propName, listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Any current session is ended before the attempt, so a failed login leaves nobody logged in.
    // The entered password is encrypted with CredentialCipher and compared to the stored value of
    // the account found by name.
    if (e.getSource() == loginButton) {
      if (loggedIn) {
        logout();
      }

      // Make sure a user account is available.
      // If available, then attempt the AdcUserLogin
      userAccountList = PlcManager.getUserAccounts();
      if (validateInput() && userAccountList != null) {
        AdcUserAccount tmp = userAccountList.findUserAccount(getUserName());

        // Note that findUserAccount may return null
        if (tmp != null) {
          // If passwords match, sign in
          if (CredentialCipher.encrypt(getPassword()).equals(tmp.getPassword())) {
            // The active account must be set before markLoggedIn, because the recalculation it
            // triggers reads ProjectManager.getActiveAccount.
            ProjectManager.setActiveAccount(tmp);
            markLoggedIn();
            loginDialog.dispose();
            // For example, with only downloadPerm false, the warning shows the header line
            // followed by "- Project Download to CPU".
            if (lacksPermissions()) {
              Dialogs.showWarning(SwingUiHelper.activeWindow(), 
                         buildPermissionMessage(),
                         ResourceLoader.getString(plcToolsLabelBundle, "WARNING"));
              loginDialog.dispose();
            }

            // Send out notification that the user has logged on.
            EventBus.post(new ProjectEvents.UserEvent(this, tmp));
          } else {
            Dialogs.showError(SwingUiHelper.activeWindow(),
                                    ResourceLoader.getString(plcToolsLabelBundle, "LOGIN_FAILED"),
                                    ResourceLoader.getString(plcToolsLabelBundle, "ERROR"));
          }
        } else {
          // An unknown user name shows the same error as a wrong password.
          Dialogs.showError(SwingUiHelper.activeWindow(),
                                  ResourceLoader.getString(plcToolsLabelBundle, "LOGIN_FAILED"),
                                  ResourceLoader.getString(plcToolsLabelBundle, "ERROR"));
        }
      }

    } else if (e.getSource() == cancelButton) {
      loggedIn = false;
      loginDialog.dispose();
    } else if (e.getSource() == getPasswordButton) {
      // The login dialog is closed before the confirmation appears. Only OK runs SetFactoryAction,
      // and the login dialog is not shown again.
      loginDialog.dispose();
      int option = JOptionPane.showConfirmDialog(
          SwingUiHelper.activeWindow(),
          "<html>You will have to reset the password by removing the CPU project."
          + "<br><br><font size=4 color=\"red\">Warning:</font> Remove CPU project as the last resort.</html>",
          "Warning",
          JOptionPane.OK_CANCEL_OPTION);
      if (option == JOptionPane.OK_OPTION) {
        SetFactoryAction.getInstance().execute();
      }
    }
  }

  /**
   * Lists the missing permissions in the order upload, monitor, download; the last entry has no
   * trailing newline.
   */
  private String buildPermissionMessage() {
    StringBuilder sb = new StringBuilder();
    sb.append("You do not have permissions for the following:\n");
    if (!uploadPerm) {
      sb.append("- Project Upload from CPU\n");
    }
    if (!monitorPerm) {
      sb.append("- CPU Data Monitoring\n");
    }
    if (!downloadPerm) {
      sb.append("- Project Download to CPU");
    }
    return sb.toString();
  }

  private boolean validateInput() {
    // The username is checked first, so each attempt reports at most one missing field; errors are
    // shown relative to the login button.
    if (String.valueOf(usernameField.getValue()).length() == 0) {
      Dialogs.showError(loginButton,
                              ResourceLoader.getString(loginLabelBundle, "NO_USERNAME_ENTERED"),
                              ResourceLoader.getString(loginLabelBundle, "ERROR"));
      return false;
    } else if (String.valueOf(passwordField.getValue()).length() == 0) {
      Dialogs.showError(loginButton,
                              ResourceLoader.getString(loginLabelBundle, "NO_PASSWORD_ENTERED"),
                              ResourceLoader.getString(loginLabelBundle, "ERROR"));
      return false;
    }

    return true;
  }

  /**
   * isPermitted combines the list's login-required setting with hasRight, which reads the
   * account's own right for one operation.
   */
  public static abstract class PermissionCheck {
    abstract boolean isPermitted(AdcUserAccountList userAccountList, AdcUserAccount account);

    abstract boolean hasRight(AdcUserAccount account);
  }

  public static class MonitorPermissionCheck extends PermissionCheck {
    @Override
    boolean isPermitted(AdcUserAccountList userAccountList, AdcUserAccount account) {
      // Permits when there is no list, when monitoring needs no login, or when the account can
      // monitor; a null account fails only that last test.
      return (userAccountList == null) ||
             (!userAccountList.isLoginRequiredToMonitor()) ||
             hasRight(account);
    }

    @Override
    boolean hasRight(AdcUserAccount account) {
      return (account != null && account.canMonitor());
    }
  }

  public static class DownloadPermissionCheck extends PermissionCheck {
    @Override
    boolean isPermitted(AdcUserAccountList userAccountList, AdcUserAccount account) {
      // Follows the same rule as the monitor check, using the list's download-login setting and
      // the account's download right.
      return (userAccountList == null) ||
             (!userAccountList.isLoginRequiredToDownload()) ||
             hasRight(account);
    }

    @Override
    boolean hasRight(AdcUserAccount account) {
      return (account != null && account.canDownload());
    }
  }

  public static class UploadPermissionCheck extends PermissionCheck {
    @Override
    boolean isPermitted(AdcUserAccountList userAccountList, AdcUserAccount account) {
      // Follows the same rule again, using the list's upload-login setting and canUpload.
      return (userAccountList == null) ||
             (!userAccountList.isLoginRequiredToUpload()) ||
             hasRight(account);
    }

    @Override
    boolean hasRight(AdcUserAccount account) {
      return (account != null && account.canUpload());
    }
  }
}
