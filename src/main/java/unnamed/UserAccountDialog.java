/*
 * Shows a modal form for one user account's name, password and upload and download rights, filled
 * from the account at construction. Pressing OK or Cancel goes through actionPerformed, which
 * records in confirmed whether the input should be applied. On OK it first runs validateInput
 * against the full account list and keeps the dialog open if a check fails. After the dialog
 * closes, the caller reads isConfirmed and can call buildAccount, which writes the fields back
 * into the same account object; only passwords the user edited are encrypted. FocusOrderPolicy
 * fixes the Tab order over the editors and buttons.
 */
package unnamed;

import com.renlalio.common.model.security.AdcUserAccount;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/*
 *  Dialog for editing the name, password and access rights of a user account.
 */
public class UserAccountDialog extends BaseDialog implements ActionListener
{
	/**
	 * Every account, used only to reject a user name that another entry already holds; the edited
	 * account is skipped by reference, not by name.
	 */
	List<AdcUserAccount> accounts;

	AdcUserAccount account;
	/**
	 * When 0, OK confirms even if nothing changed; any other value needs hasChanges to report an
	 * edit before OK confirms.
	 */
	int mode;

	/**
	 * Set by actionPerformed on each button press and read through isConfirmed after the dialog
	 * closes.
	 */
	boolean confirmed;

	// UI components
	AbstractButton okButton;
	AbstractButton cancelButton;
	TextCellEditor userNameField;
	PasswordCellEditor passwordField;
	PasswordCellEditor confirmField;
	CheckBoxEditor uploadCheck;
	CheckBoxEditor downloadCheck;

	/**
	 *  Constructs the UserAccountDialog for the given account, the list of
	 *  all user accounts and the dialog mode.
	 */
	public UserAccountDialog(Window owner, AdcUserAccount account, List<AdcUserAccount> accounts, int mode) {
		super(owner);

		this.account = account;
		this.accounts = accounts;
		this.mode = mode;

		// Must run after initComponents, because loadFields writes into the editors created there.
		initComponents();

		loadFields();
	}

	/**
	 *  Sets up the labels and editors on this user account panel.
	 */
	private void initComponents() {
		final String base = "apps/uilabels/AdcPlcTools";

		setTitle(ResourceLoader.getString(base, "EDIT_USER_TITLE"));
		setModal(true);
		setResizable(false);

		// button panel
		okButton = new JButton(ResourceLoader.getString(base, "OK"));
		okButton.addActionListener(this);
		addButton(okButton);
		cancelButton = new JButton(ResourceLoader.getString(base, "CANCEL"));
		cancelButton.addActionListener(this);
		addButton(cancelButton);
		setCancelButton(cancelButton);

		JPanel userPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		// The 12-pixel left inset stays on the shared constraints object, so every cell added
		// below gets it.
		c.insets.left = 12;

		userNameField = new TextCellEditor();
		userNameField.setColumns(12);
		// Caps the name at 8 characters, although the field is 12 columns wide.
		userNameField.setMaxLength(8);
		userNameField.setFont(null);
		userNameField.setLabel(ResourceLoader.getString(base, "USER_NAME"));
		passwordField = new PasswordCellEditor();
		passwordField.setColumns(8);
		passwordField.setLabel(ResourceLoader.getString(base, "PASSWORD"));
		confirmField = new PasswordCellEditor();
		confirmField.setColumns(8);
		confirmField.setLabel(ResourceLoader.getString(base, "PASSWORD_CONFIRM"));
		uploadCheck = new CheckBoxEditor();
		uploadCheck.setFont(null);
		uploadCheck.setLabel(ResourceLoader.getString(base, "UPLOAD_PROG"));
		downloadCheck = new CheckBoxEditor();
		downloadCheck.setFont(null);
		downloadCheck.setLabel(ResourceLoader.getString(base, "DOWNLOAD_PROG"));

		// Column 0 holds the name label and field in rows 0-1 and the password pair in rows 2-3.
		// Column 1 holds the confirm pair in rows 2-3, beside the password. Columns 2 and 3 hold
		// each check box's label and box, in rows 0 and 1.
		userPanel.add(userNameField.getLabelComponent(), c);
		c.gridy++;
		userPanel.add(userNameField.getPanel(), c);
		c.gridy++;
		userPanel.add(passwordField.getLabelComponent(), c);
		c.gridy++;
		userPanel.add(passwordField.getPanel(), c);
		c.gridx = 1;
		c.gridy = 2;
		userPanel.add(confirmField.getLabelComponent(), c);
		c.gridy++;
		userPanel.add(confirmField.getPanel(), c);
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 2;
		c.gridy = 0;
		userPanel.add(uploadCheck.getLabelComponent(), c);
		c.gridx++;
		userPanel.add(uploadCheck.getPanel(), c);
		c.gridx = 2;
		c.gridy++;
		userPanel.add(downloadCheck.getLabelComponent(), c);
		c.gridx++;
		userPanel.add(downloadCheck.getPanel(), c);

		// Replaces the layout-based Tab order with the fixed cycle defined in FocusOrderPolicy.
		setFocusTraversalPolicy(new FocusOrderPolicy());

		getContentPane().add(userPanel, BorderLayout.CENTER);

		// Sized only after every component is in place, and the size then stays fixed because
		// resizing is turned off.
		pack();
	}

	/**
	 *  Applies the dialog input to the AdcUserAccount and returns it.
	 */
	public AdcUserAccount buildAccount() {
		// Changes and returns the account passed to the constructor, not a copy, so any list
		// holding that object sees the new values.
		account.setUserName(String.valueOf(userNameField.getValue()));
		account.setPassword(getPasswords()[0]);

		// bit 0: upload access
		if (Boolean.TRUE.equals(uploadCheck.getValue())) {
			// Each flag sets or clears one bit, so the other bit is kept; for example, mode 2 with
			// upload checked becomes 3, and mode 3 with upload unchecked becomes 3 & 0xfffe = 2.
			account.setAccessMode(account.getAccessMode() | 1);
		}
		else {
			account.setAccessMode(account.getAccessMode() & 0xfffe);
		}

		// bit 1: download access
		if (Boolean.TRUE.equals(downloadCheck.getValue())) {
			// Same pattern for bit 1: mode 1 with download checked becomes 3, and mode 3 with
			// download unchecked becomes 3 & 0xfffd = 1.
			account.setAccessMode(account.getAccessMode() | 2);
		}
		else {
			account.setAccessMode(account.getAccessMode() & 0xfffd);
		}

		return account;
	}

	/**
	 *  Populates the input controls from the AdcUserAccount object.
	 */
	private void loadFields() {
		userNameField.setValue(account.getUserName());
		passwordField.setValue(account.getPassword());
		// The confirm field starts with the same stored password, so an untouched pair matches in
		// validateInput.
		confirmField.setValue(account.getPassword());

		// The boxes are only ever set to true here; an account without the right leaves its box in
		// its initial state.
		if (account.canUpload()) {
			uploadCheck.setValue(Boolean.TRUE);
		}

		if (account.canDownload()) {
			downloadCheck.setValue(Boolean.TRUE);
		}
	}

	/**
	 *  Returns 'true' if the dialog was closed with OK and the account
	 *  input should be applied, false otherwise.
	 */
	public boolean isAccepted() {
		return confirmed;
	}

	/**
	 *  Returns the encrypted and confirmed passwords as an array
	 *  of two strings.
	 */
	private String [] getPasswords() {
		// A field the user has not edited keeps its loaded value unchanged; only newly typed text
		// goes through CredentialCipher.encrypt.
		String pass1 = passwordField.getValue().toString();

		if (passwordField.isModified()) {
			pass1 = CredentialCipher.encrypt(pass1);
		}

		String pass2 = confirmField.getValue().toString();

		if (confirmField.isModified()) {
			pass2 = CredentialCipher.encrypt(pass2);
		}

		return new String [] { pass1, pass2 };
	}

	/**
	 *  Returns true if the user account input has been modified from
	 *  its saved values.
	 */
	private boolean hasChanges() {
		boolean modified;

		String [] pwd = getPasswords();

		// A password change is judged by comparing the getPasswords output with each field's saved
		// value, rather than by isModified alone.
		modified = userNameField.isModified() ||
				   !pwd[0].equals(passwordField.getSavedValue()) ||
				   !pwd[1].equals(confirmField.getSavedValue()) ||
				   uploadCheck.isModified() ||
				   downloadCheck.isModified();

		return modified;
	}

	/**
	 *  Returns true if the user account input is valid, false otherwise.
	 */
	private boolean validateInput() {
		String baseString = "apps/uilabels/AdcPlcTools";

		// 1. User name required
		if (String.valueOf(userNameField.getValue()).length() == 0) {
			Dialogs.showError(this, ResourceLoader.getString(baseString, "EMPTY_NAME_ERROR"),
							  ResourceLoader.getString(baseString, "ERROR"));
			return false;
		}

		// 2. User name must be unique
		String userName = String.valueOf(userNameField.getValue());

		// The match ignores case and skips the edited account by reference, so typing "ADMIN"
		// clashes with another account named "Admin" but not with this account's own name.
		Optional<AdcUserAccount> conflict = accounts.stream().filter(
			acct -> ((acct != account) && acct.getUserName().equalsIgnoreCase(userName))).findAny();

		if (conflict.isPresent()) {
			Dialogs.showWarning(this, ResourceLoader.getString(baseString, "EXIST_USER"),
								ResourceLoader.getString(baseString, "ERROR"));
			return false;
		}

		// 3. Password required
		if (String.valueOf(passwordField.getValue()).isEmpty()) {
			Dialogs.showError(this, ResourceLoader.getString(baseString, "EMPTY_PASSWORD_ERROR"),
							  ResourceLoader.getString(baseString, "ERROR"));
			return false;
		}

		// 4. Passwords must match
		String [] passwords = getPasswords();

		if (!passwords[0].equals(passwords[1])) {
			Dialogs.showError(this, ResourceLoader.getString(baseString, "PASSWORD_MISMATCH_ERROR"),
							  ResourceLoader.getString(baseString, "ERROR"));
			return false;
		}

		return true;
	}

	/**
	 *  Invoked when the user presses OK or Cancel
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reset on every press, so Cancel, or OK with no changes outside mode 0, always closes
		// with confirmed false.
		confirmed = false;

		if (e.getSource() == okButton) {
			// in mode 0 OK always confirms, otherwise only when something changed
			confirmed = (mode == 0) ? true: hasChanges();

			// Returning without dispose keeps the dialog open for correction; confirmed stays true
			// until the next press resets it.
			if (confirmed && !validateInput()) {
				return;
			}
		}

		dispose();
	}

	/**
	 *  Defines the tab traversal order for the components of the
	 *  user account panel.
	 */
	public class FocusOrderPolicy extends FocusTraversalPolicy {
		/**
		 *  Moves forward to the next component in the panel.
		 *   1. Name input
		 *   2. Password
		 *   3. Confirm
		 *   4. Upload
		 *   5. Download
		 */
		public Component getComponentAfter(Container cont, Component comp) {
			JComponent nextComponent = null;

			// Forward cycle: name, password, confirm, upload, download, OK, Cancel, then back to
			// the name field; any component not on the list jumps to Cancel.
			if (comp.equals(userNameField.getComponent())) {
				nextComponent = passwordField.getComponent();
			}
			else if (comp.equals(passwordField.getComponent())) {
				nextComponent = confirmField.getComponent();
			}
			else if (comp.equals(confirmField.getComponent())) {
				nextComponent = uploadCheck.getComponent();
			}
			else if (comp.equals(uploadCheck.getComponent())) {
				nextComponent = downloadCheck.getComponent();
			}
			else if (comp.equals(downloadCheck.getComponent())) {
				nextComponent = okButton;
			}
			else if (comp.equals(okButton)) {
				nextComponent = cancelButton;
			}
			else if (comp.equals(cancelButton)) {
				nextComponent = userNameField.getComponent();
			}
			else {
				nextComponent = cancelButton;
			}

			return nextComponent;
		}

		/**
		 *  Moves backward to the previous component in the panel.
		 */
		public Component getComponentBefore(Container cont, Component comp) {
			JComponent nextComponent = null;

			// Mirrors getComponentAfter: from the name field it wraps back to Cancel, and unknown
			// components also go to Cancel.
			if (comp.equals(userNameField.getComponent())) {
				nextComponent = cancelButton;
			}
			else if (comp.equals(passwordField.getComponent())) {
				nextComponent = userNameField.getComponent();
			}
			else if (comp.equals(confirmField.getComponent())) {
				nextComponent = passwordField.getComponent();
			}
			else if (comp.equals(uploadCheck.getComponent())) {
				nextComponent = confirmField.getComponent();
			}
			else if (comp.equals(downloadCheck.getComponent())) {
				nextComponent = uploadCheck.getComponent();
			}
			else if (comp.equals(okButton)) {
				nextComponent = downloadCheck.getComponent();
			}
			else if (comp.equals(cancelButton)) {
				nextComponent = okButton;
			}
			else {
				nextComponent = cancelButton;
			}

			return nextComponent;
		}

		/**
		 *  Returns the default component for the panel.
		 */
		public Component getDefaultComponent(Container cont) {
			// The name field gets focus first when the dialog opens.
			return userNameField.getComponent();
		}

		public Component getFirstComponent(Container cont) {
			return userNameField.getComponent();
		}

		public Component getLastComponent(Container cont) {
			return cancelButton;
		}
	}
}
