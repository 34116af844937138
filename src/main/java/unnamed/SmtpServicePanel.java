/*
 * Shows and edits the settings of one SMTP internet service as a Swing form. The constructor
 * builds the widgets, and loadSettings then fills them with initial values from the service, so
 * loadSettings must run after construction. validateInput checks the entries and may import a
 * certificate file into the certificate field. collectChanges then turns every modified widget
 * into a named setting in a map keyed by the service. When service.isPresetClient() is true, the
 * IP address controls are hidden and several fields are locked.
 */
package unnamed;

import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.plc.InternetServiceSMTP;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

public class SmtpServicePanel extends JPanel implements ServicePanel {
	private TextFieldBase accountNameField;
	private IpAddressField ipAddressField;
	private NumberField portField;
	private JLabel portLabel;
	private ValueComboBox encryptionCombo;
	private JLabel encryptionLabel;
	private JLabel userNameLabel;
	private JLabel passwordLabel;
	private RadioValueGroup loginTypeGroup = new RadioValueGroup();
	private RadioValueGroup addressTypeGroup = new RadioValueGroup();
	private TextFieldBase userNameField;
	private JPasswordField passwordField;
	private JPanel authPanel;
	private TextFieldBase serverUriField;
	private RadioValueGroup certificateTypeGroup;
	private TextFieldBase certFileNameField;
	private JButton browseButton;
	private NumberField sessionTimeoutField;
	
	private InternetServiceSMTP service;
	/**
	 * Working copy of the certificate bytes. loadSettings takes it from the service, validateInput
	 * replaces it on import, and hasChanges and collectChanges compare it by content with the
	 * service's own copy.
	 */
	private byte[] certificate;
	

	/**
	 * Builds the widgets only; no values are shown until loadSettings is called.
	 */
	public SmtpServicePanel(InternetServiceSMTP service) {
		this.service = service;
		buildLayout();
	}

	@Override
	public InternetService getService() {
		return service;
	}

	@Override
	public void loadSettings() {
		accountNameField.setMaxLength(32);
		// Encryption values 0, 1 and 2 stand for None, STARTTLS and SMTPS; the listener in
		// buildLayout relies on 2 meaning SMTPS to choose port 465.
		encryptionCombo.setItems(Arrays.asList("None", "STARTTLS", "SMTPS"), Arrays.asList(0, 1, 2));
		accountNameField.setValue(service.getDeviceName());
		ipAddressField.setValue(service.getIpAddress());
		portField.setValue(service.getPort());
		encryptionCombo.setValue(service.getEncryptionType());
		certificateTypeGroup.setValue(service.getCertificateType());
		certificate = service.getCertificate();
		certFileNameField.setValue(service.getCertFileName());
		sessionTimeoutField.setValue(service.getSessionTimeout());
		loginTypeGroup.setValue(service.getLoginType());
		addressTypeGroup.setValue(service.getAddressType());
		userNameField.setValue(service.getLoginUserName());
		serverUriField.setValue(service.getServerURI());
		// The password field has no initial-value tracking, so hasChanges and collectChanges
		// compare its text directly with the service's stored password string.
		passwordField.setText(service.getLoginPasswordString());
		// Enabled states depend on the radio values just loaded, so they are recomputed only after
		// those values are set.
		updateAddressFields();
		updateAuthFields();
	}

	/**
	 * Address type 0 means IP address and 1 means server name. The server URI field is enabled
	 * only when the IP field is visible, so for a preset client it stays disabled whichever type
	 * is chosen.
	 */
	private void updateAddressFields() {
		boolean value = addressTypeGroup.getValue().equals(0);
		ipAddressField.setEnabled(value);
		serverUriField.setEnabled(ipAddressField.isVisible() && !value);
	}
	
	/**
	 * Certificates are compared by content with Arrays.equals, which counts two nulls as equal; a
	 * certificate that is null before and after is therefore not a change.
	 */
	public boolean hasChanges()  {
		return accountNameField.isModified() || ipAddressField.isModified() || portField.isModified() || encryptionCombo.isModified() || serverUriField.isModified() || 
			loginTypeGroup.isModified() || addressTypeGroup.isModified() || userNameField.isModified() || !(new String(passwordField.getPassword()).equals(service.getLoginPasswordString())) || 
			certificateTypeGroup.isModified() || !Arrays.equals(service.getCertificate(), this.certificate) || certFileNameField.isModified() || sessionTimeoutField.isModified();
	}

	private void updateAuthFields() {
		// Login type 1 means authentication is used; 0 disables the credential fields and their
		// labels.
		boolean value = loginTypeGroup.getValue().equals(1);
		userNameField.setEnabled(value);
		passwordField.setEnabled(value);
		passwordLabel.setEnabled(value);
		userNameLabel.setEnabled(value);
	}

	@Override
	public boolean verify() {
		// Names are trimmed and lowercased before the check. With another service (a different id)
		// named "mail", the entry " Mail " fails with the same error as an empty name.
		String deviceName = accountNameField.getText().trim().toLowerCase();
		if (deviceName.isEmpty() || PlcManager.getPlc().getInternetServices().stream()
				.anyMatch(item -> item.getIdNumber() != service.getIdNumber() && item.getDeviceName().toLowerCase().equals(deviceName))) {
			showError("SERVICE_NAME_REQUIRED");
			return false;
		}
		if (portField.getText().isEmpty()) {
			showError("SERVICE_PORT_REQUIRED");
			return false;
		}
		if (addressTypeGroup.getValue().equals(0)) {
			// The IP address is checked only when its field is visible. A null result ends
			// validation without showing any message here.
			if (ipAddressField.isVisible() && ipAddressField.getValidatedText(this) == null) {
				return false;
			}
		}
		else if (serverUriField.getText().isEmpty()) {
			showError("SERVICE_URI_REQUIRED");
			return false;
		}
		// Credentials are required only when authentication is on; with no authentication, empty
		// fields pass.
		if (loginTypeGroup.getValue().equals(1) && (userNameField.getText().isEmpty() || passwordField.getPassword().length == 0)) {
			showError("SERVICE_CREDS_REQUIRED");
			return false;
		}
		// The import runs only for a user CA certificate (type 2), and only if no bytes are held
		// yet or the file name was edited. A stored certificate with an unchanged file name is
		// kept without reading the file again.
		if (certificateTypeGroup.getValue().equals(2) && (certificate == null || certFileNameField.isModified())) {
			String certFileName = certFileNameField.getText().trim();
			if (!new File(certFileName).exists()) {
				JOptionPane.showMessageDialog(this, "The certificate file name is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else {
				try {
					// The import runs under a progress dialog. Checked exceptions cannot leave the
					// lambda, so they are wrapped in a RuntimeException and unwrapped in the catch
					// below.
					ProgressDialog.run(SwingUiHelper.windowOf((Component)this), "Importing certificate...", true, () -> {
						try {
							// The callback gets a message about the certificate and hides the
							// progress dialog first, so the confirm dialog can be seen. It returns
							// true only when the user clicks OK to import anyway.
							certificate = InternetServiceSMTP.importCertificate(new File(certFileName), (String e) -> {
								ProgressDialog.hideCurrent();
								return JOptionPane.showConfirmDialog(SmtpServicePanel.this, e + "\nDo you still want to import from the file?", 
					    				"Unverifiable Certificate", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
							});
						}
						catch (Exception e) {
							throw new RuntimeException(e);
						}
					});
				}
				catch (RuntimeException e) {
					// Only a failure caused by an IOException shows its message. Any other failure
					// returns false silently, and the certificate keeps its earlier value because
					// the assignment never took place.
					Throwable cause = e.getCause();
					if (cause instanceof IOException) {
						JOptionPane.showMessageDialog(this, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public List<ConfigItem> getOptionalEditors() {
		return Collections.emptyList();
	}

	@Override
	public List<ConfigItem> getRemovedItems() {
		return Collections.emptyList();
	}

	@Override
	public boolean usesServerName() {
		// True when address type 1 (server name) is selected.
		return addressTypeGroup.getValue().equals(1);
	}
	
	@Override
	public HashMap<InternetService, HashMap<String, Object>> collectValues(HashMap<InternetService, HashMap<String, Object>> modifiedSettings) {
		HashMap<String, Object> changes = new HashMap<>();
		if (hasChanges()) {
			if (accountNameField.isModified()) {
				changes.put("DeviceName", ((String)accountNameField.getValue()).trim());
			}
			if (ipAddressField.isModified()) {
				changes.put("IpAddress", ipAddressField.getValue());
			}
			if (portField.isModified()) {
				changes.put("Port", portField.getValue());
			}
			// The group's value is cast to int, so it must be one of the Integer values 0, 1 or 2
			// given in buildLayout.
			int certificateType = (int) certificateTypeGroup.getValue();
			if (certificateTypeGroup.isModified()) {
				changes.put("CertificateType", certificateType);
			}
			byte[] currentCheCertificate = service.getCertificate();
			// A null value records that the stored certificate is removed. For example, switching
			// from type 2 to type 0 while the service still holds bytes puts Certificate→null,
			// even though the certificate type entry is recorded separately.
			if (certificateType != 2 && currentCheCertificate != null) {
				changes.put("Certificate", null);
			}
			else if (certificateType == 2 && !Arrays.equals(currentCheCertificate, certificate)) {
				changes.put("Certificate", certificate);
			}
			if (certFileNameField.isModified()) {
				changes.put("CertFileName", certFileNameField.getValue());
			}
			if (sessionTimeoutField.isModified()) {
				changes.put("SessionTimeout", sessionTimeoutField.getValue());
			}
			if (encryptionCombo.isModified()) {
				changes.put("EncryptionType", encryptionCombo.getValue());
			}
			if (userNameField.isModified()) {
				changes.put("LoginUserName", userNameField.getValue());
			}
			if (serverUriField.isModified()) {
				changes.put("ServerURI", serverUriField.getValue());
			}
			if (loginTypeGroup.isModified()) {
				changes.put("LoginType", loginTypeGroup.getValue());
			}
			if (addressTypeGroup.isModified()) {
				changes.put("AddressType", addressTypeGroup.getValue());
			}
			String password = new String(passwordField.getPassword());
			// An empty field against a non-empty stored password also counts as a change, which
			// records an empty password.
			if (!password.equals(service.getLoginPasswordString())) {
				changes.put("LoginPasswordString", String.valueOf(password));
			}
			modifiedSettings.put(service, changes);
		}
		return modifiedSettings;
	}

	private void buildLayout() {
		// This flag is read once: the visibility and enabled states set from it are not updated
		// later.
		boolean preset = service.isPresetClient();
		setLayout(new GridBagLayout());
		add(new JLabel("Account Name"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		accountNameField = new TextFieldBase();
		accountNameField.setColumns(24);
		add(accountNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		JRadioButton radio1 = new JRadioButton("Use IP Address");
		add(radio1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		// Both address radios refresh the enabled state of the address fields when clicked.
		radio1.addActionListener(event -> updateAddressFields());
		radio1.setVisible(!preset);
		ipAddressField = new IpAddressField();
		ipAddressField.setColumns(16);
		ipAddressField.setVisible(!preset);
		add(ipAddressField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
		JRadioButton radio2 = new JRadioButton("Use Server Name");
		// For a preset client, a plain label takes radio2's cell. radio2 is still added to the
		// address group but never placed on the panel.
		add(preset ? new JLabel("Service Name") : radio2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, preset ? GridBagConstraints.EAST : GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		radio2.addActionListener(event -> updateAddressFields());
		// The order of the buttons matches values 0 and 1, which updateAddressFields and
		// isUsingServerName read.
		addressTypeGroup.setItems(Arrays.asList(radio1, radio2), Arrays.asList(0, 1));
		serverUriField = new TextFieldBase();
		serverUriField.setColumns(20);
		add(serverUriField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		encryptionLabel = new JLabel("Encryption");
		add(encryptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		// Selecting None (value 0) is filtered out by the listener below, so the current port
		// stays as it is.
		encryptionCombo = new ValueComboBox();
		// Choosing an encryption type fills in its usual port (SMTPS 465, otherwise 587)
		encryptionCombo.addValueListener((source, change) -> 
			Stream.of(encryptionCombo.getValue()).filter(value -> !value.equals(0)).forEach(value -> portField.setCurrentValue(value.equals(2) ? 465 : 587))
		);
		add(encryptionCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		portLabel = new JLabel("Port Number");
		add(portLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		portField = new NumberField();
		portField.setColumns(5);
		add(portField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel timeoutPanel = new JPanel();
		add(timeoutPanel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		timeoutPanel.add(new JLabel("SMTP Server Response Timeout"));
		sessionTimeoutField = new NumberField(4);
		// The response timeout is limited to between 1 and 60 seconds.
		sessionTimeoutField.setRange(1,  60);
		timeoutPanel.add(sessionTimeoutField);
		timeoutPanel.add(new JLabel("seconds"));		
		
		JPanel secPanel = new JPanel(new GridBagLayout());
		secPanel.setBorder(new LineBorder(Color.GRAY));
		add(secPanel, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		
		JRadioButton verifyNone = new JRadioButton("No Verification");
		JRadioButton verifyDefault = new JRadioButton("Default CA Certificate");
		// The default CA option can be chosen only for a preset client.
		verifyDefault.setEnabled(preset);
		JRadioButton verifyUser = new JRadioButton("User CA Certificate");
		certificateTypeGroup = new RadioValueGroup(Arrays.asList(verifyNone, verifyDefault, verifyUser), Arrays.asList(0, 1, 2));
		// The lambda reads certFileNameField and browseButton when it runs, not when it is
		// created, so it sees the fields assigned further down in this method.
		Consumer<Boolean> enableCertFields = flag -> Stream.of(new JComponent[] {certFileNameField, browseButton}).forEach(comp -> comp.setEnabled(flag));
		// Only a user CA certificate (value 2) enables the file name field and the Browse button.
		certificateTypeGroup.setListener((source, e) -> enableCertFields.accept(certificateTypeGroup.getValue().equals(2)));
		
		secPanel.add(new JLabel("Verify Mail Server Certificate"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		secPanel.add(verifyNone, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		secPanel.add(verifyDefault, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		secPanel.add(verifyUser, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		certFileNameField = new TextFieldBase(26, true);
		secPanel.add(certFileNameField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 5, 0), 0, 0));
		browseButton = new JButton("Browse");

		FileFilter CERT_FILTER = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories are accepted so the user can move between folders. The extension
                // test is case-sensitive, so a name ending in ".CER" is hidden.
                return file.isDirectory() || file.getName().endsWith(".cer");
            }
            @Override
            public String getDescription() {
                return "Certificate File (*.cer)";
            }
        };

		browseButton.addActionListener(event -> {
			// The chooser opens in the folder of the current path. For a bare file name, getParent
			// returns null.
			AppFileChooser fileChooser = new AppFileChooser(new File(certFileNameField.getText()).getParent(), 
					ResourceLoader.getIcon("apps/images/open.png"));
			fileChooser.setFileFilter(CERT_FILTER);
			if (fileChooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
				// validateInput imports the certificate again when certFileNameField reports a
				// change, so picking a file here leads to a new import on the next validation.
				certFileNameField.setCurrentValue(fileChooser.getSelectedFile().getPath());
			}
		});
		secPanel.add(browseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 10), 0, 0));
		
		authPanel = new JPanel(new GridBagLayout());
		authPanel.setBorder(new LineBorder(Color.GRAY));
		add(authPanel, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
		authPanel.add(new JLabel("Authentication"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		JRadioButton noAuth = new JRadioButton("No Authentication");
		authPanel.add(noAuth, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		noAuth.addActionListener(event -> updateAuthFields());
		JRadioButton onAuth = new JRadioButton("Use Authentication");
		authPanel.add(onAuth, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		onAuth.addActionListener(event -> updateAuthFields());
		// Value 0 means no authentication and 1 means authentication, matching the check in
		// updateAuthFields.
		loginTypeGroup.setItems(Arrays.asList(noAuth, onAuth), Arrays.asList(0, 1));
		userNameLabel = new JLabel("User Name");
		authPanel.add(userNameLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 5, 5), 0, 0));
		userNameField = new TextFieldBase();
		userNameField.setColumns(16);
		authPanel.add(userNameField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		passwordLabel = new JLabel("User Password");
		authPanel.add(passwordLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 5, 5), 0, 0));
		passwordField = new JPasswordField();
		// The LimitedDocument caps the password at 20 characters. It replaces the field's default
		// document before any text is loaded.
		passwordField.setDocument(new LimitedDocument(20));
		passwordField.setColumns(16);
		authPanel.add(passwordField, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		
		// A preset client cannot edit the server URI, port, encryption or authentication choice.
		// The user name and password fields are not locked here; updateAuthFields controls them.
		List<JComponent> comps = Arrays.asList(serverUriField, portField, portLabel, encryptionCombo, encryptionLabel, noAuth, onAuth);
		comps.forEach(comp -> comp.setEnabled(!preset));
	}
}
