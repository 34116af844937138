/*
 * Shows a dialog for creating or editing one connection link. The link is either a VPN link,
 * picked as a company, one of its agents and a PLC IP address, or a remote link given as an IP
 * address and port. The connection type combo decides which of two widget sets is visible; both
 * sets share grid rows 2 to 4. Company and agent lists are fetched off the event thread by
 * SwingWorker loaders through the shared IxonVpnSession and the current user token, and agent
 * arrays are cached per company; an expired token leads to a fresh login and a retry. OK builds a
 * temporary link from the form, rejects duplicates in the link store and marks the dialog
 * accepted, while collectLink separately writes the form into the edited link.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.exception.IxonClientException;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;
import com.renlalio.core.vpn.IxonVpnSession;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * The dialog is its own listener for OK and Cancel only; every other widget reacts through a
 * lambda registered in the constructor.
 */
public class VpnLinkDialog extends BaseDialog implements ActionListener {

    /**
     * Negative for a new link; otherwise the store index of the edited link, which the OK handler
     * uses to skip that link's own entry when checking for duplicates.
     */
    private int linkIndex;

    /**
     * Seeds every form field in the constructor and is changed in place only by collectLink; the
     * OK handler compares a separate copy built from the form.
     */
    private AdcProjectLink projectLink;
    private JPanel panel;

    // GUI elements for VPN Selection
    private JComboBox<ConnectionType> connectionTypeCombo = new JComboBox<ConnectionType>(ConnectionType.values());
    /**
     * Starts disabled and holds at most the saved company until a browse fills it; selecting an
     * entry starts an agent load for that company.
     */
    private JComboBox<AdcCompany> companyCombo = new JComboBox<AdcCompany>();
    /**
     * Starts disabled and holds at most the saved agent until AgentLoader fills it for the
     * selected company.
     */
    private JComboBox<AdcAgent> agentCombo = new JComboBox<AdcAgent>();

    private JLabel companyLabel = new JLabel("Company Name");
    private JLabel deviceNameLabel = new JLabel("VPN Device Name");
    private JLabel plcIpLabel = new JLabel("PLC IP Address");

    // GUI elements for remote / user defined connections
    private JLabel ipLabel = new JLabel("IP Address");
    private JLabel portLabel = new JLabel("Port Number");
    /**
     * The note text comes from the resource bundle, with the default port passed in as a
     * formatting argument.
     */
    private JLabel portNoteLabel = new JLabel(ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "PORT_NUMBER_NOTE",
            AdcProjectLink.defaultPort));
    private IpAddressField remoteIpField = new IpAddressField(false);
    private IpAddressField ipField = new IpAddressField(false);
    /**
     * getPortNumber reads this field only for remote links and substitutes the default port when
     * it holds no value.
     */
    private NumberField portField = new NumberField(false, true, 1, Integer.MAX_VALUE);

    // Other widgets of the primary panel
    private JButton browseButton;
    private JButton verifyButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Starts as the session's current token, which may be null, and is replaced by the result of
     * every login dialog; null means a login is needed before fetching or verifying.
     */
    private AdcUserToken userToken;
    /**
     * The shared session instance serves every company and agent request and is stopped when this
     * dialog is disposed.
     */
    private IxonVpnSession vpnSession;

    /**
     * Keyed by company public id, so selecting a company again in the same dialog reuses its agent
     * array without another request; the cache lives only as long as this dialog.
     */
    private Map<String, AdcAgent[]> agentCache = Collections.synchronizedMap(new HashMap<String, AdcAgent[]>());
    /**
     * The most recently started agent loader; only its results are shown.
     */
    private AgentLoader agentLoader;
    /**
     * Gives the worker callbacks and helpers a fixed parent for their message boxes.
     */
    private VpnLinkDialog dialog = this;

    private ConnectionFileIO linkStore;

    /**
     * The dialog contains the basic elements of the form used to enter a new
     * link, either a StrideLinx VPN link selected through a company and its
     * devices ("agents"), or a remote / user defined IP address and port.
     *
     * @param linkIndex
     *            The link number that we're editing, if any. If no link is
     *            being edited, this is negative
     * @param linkStore
     *            reference to the storage of this dialog's parent
     */
    public VpnLinkDialog(CpuConnectionsPanel parent, ConnectionFileIO linkStore, String title, int linkIndex) {
        // The root of the parent panel, cast to Window, becomes the owner of this dialog.
        super((Window) SwingUtilities.getRoot(parent), title, true, false);
        this.linkStore = linkStore;
        this.vpnSession = IxonVpnSession.getInstance();
        this.userToken = vpnSession.getToken();
        this.linkIndex = linkIndex;

        // load the existing link if one was specified
        this.projectLink = (linkIndex < 0) ? new AdcProjectLink() : this.linkStore.getLink(linkIndex);

        // initialize remote connection input fields
        remoteIpField.setColumns(14);
        // Both IP fields start with the saved access address, so the address survives a switch of
        // connection type.
        remoteIpField.setValue(projectLink.getAccessIpAddress());
        ipField.setValue(projectLink.getAccessIpAddress());
        portField.setValue(projectLink.getPortNumber());

        // initialize static widgets
        connectionTypeCombo.setPreferredSize(new Dimension(220, 25));
        // Link source 2 selects the VPN type; any other value shows the remote form.
        connectionTypeCombo.setSelectedItem((projectLink.getLinkSource() == 2)
                ? ConnectionType.STRIDE_LINX_VPN
                : ConnectionType.REMOTE);
        // Fires for both the deselected and the selected item; each call reads the current
        // selection, so the final call always leaves the correct widget set showing.
        connectionTypeCombo.addItemListener(evt -> updateVisibility((ConnectionType) connectionTypeCombo.getSelectedItem()));

        // initialize VPN GUI widgets
        browseButton = new JButton("Browse");
        // Always shows the login dialog first, even when a token exists, and browses only if the
        // login yields a token.
        browseButton.addActionListener(evt -> loginThen(() -> browse()));

        companyCombo.setPreferredSize(new Dimension(180, 22));
        companyCombo.setEnabled(false);
        if (projectLink.getCompany() != null) {
            // The saved company is added before the listener below is registered, so showing it
            // does not start an agent fetch while the dialog is built.
            companyCombo.addItem(projectLink.getCompany());
        }
        companyCombo.addItemListener(evt -> {
            // Only selection events carrying an item start a fetch. Because browse empties the
            // combo, the first company that CompanyLoader adds becomes selected, so a browse
            // automatically loads that company's agents.
            if (evt.getStateChange() == ItemEvent.SELECTED && evt.getItem() != null) {
                loadAgents((AdcCompany) evt.getItem());
            }
        });

        agentCombo.setPreferredSize(new Dimension(180, 22));
        agentCombo.setEnabled(false);
        if (projectLink.getAgent() != null) {
            agentCombo.addItem(projectLink.getAgent());
        }
        // The PLC IP field becomes editable once an agent entry is involved in the event.
        agentCombo.addItemListener(evt -> ipField.setEnabled(evt.getItem() != null));

        ipField.setColumns(14);
        ipField.setValue(projectLink.getAccessIpAddress());
        // Editable only when the saved link carries an address; otherwise the field waits for
        // AgentLoader or an agent selection to enable it.
        ipField.setEnabled(projectLink.getAccessIpAddress() != null && projectLink.getAccessIpAddress().length() > 0);

        verifyButton = new JButton("Verify");
        verifyButton.setEnabled(projectLink.getAccessIpAddress() != null && projectLink.getAccessIpAddress().length() > 0);
        verifyButton.addActionListener(evt -> verify());

        // initialize dialog layout
        panel = new JPanel(new GridBagLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        // Column 0 holds labels anchored east and column 1 holds inputs anchored west; rows 0 and
        // 1 span both columns for the type selector.
        panel.add(new JLabel("Connection Type"), new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel.add(connectionTypeCombo, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

        // Add our VPN connection widgets
        panel.add(browseButton, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        panel.add(companyLabel,
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 25, 5, 5), 0, 0));
        panel.add(companyCombo, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        panel.add(deviceNameLabel,
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 25, 5, 5), 0, 0));
        panel.add(agentCombo, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        panel.add(plcIpLabel,
                new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 25, 5, 5), 0, 0));
        panel.add(ipField,
                new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));
        // Shares cell (1,5) with ipField, anchored east while the field is anchored west, so both
        // appear side by side in one row.
        panel.add(verifyButton, new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

        // Add our "user defined connection" widgets
        panel.add(ipLabel,
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 25, 5, 5), 0, 0));
        // The remote widgets reuse rows 2 to 4 of the VPN widgets; updateVisibility keeps only one
        // set visible, so the two sets never overlap on screen.
        panel.add(remoteIpField,
                new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 5, 10), 0, 0));
        panel.add(portLabel,
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 25, 5, 5), 0, 0));
        panel.add(portField,
                new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));
        // The port note spans both columns beneath the port field.
        panel.add(portNoteLabel,
                new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 10, 0, 10), 0, 0));

        // add OK and CANCEL buttons
        okButton = new JButton("OK");
        okButton.addActionListener(this);
        setDefaultButton(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        setCancelButton(cancelButton);
        ButtonBar buttonBar = new ButtonBar(1, new JButton[] { okButton, cancelButton });
        getContentPane().add(buttonBar, BorderLayout.SOUTH);

        // configure dialog visibility
        updateVisibility((ConnectionType) connectionTypeCombo.getSelectedItem());
    }

    // Enumeration

    private enum ConnectionType {

        /**
         * The combo displays these labels because toString returns them.
         */
        STRIDE_LINX_VPN("StrideLinx Secure VPN"), REMOTE("Remote / User Defined");

        private String label;

        /**
         * Creates a connection type with the given label
         */
        private ConnectionType(String message) {
            this.label = message;
        }

        /**
         * @return the label for this connection type
         */
        @Override
        public String toString() {
            return label;
        }
    }

    // Private Methods

    /**
     * Update the GUI based on the connection type specified: shows the
     * widgets of "Remote / User Defined" or of "StrideLinx Secure VPN" and
     * hides the others.
     *
     * @param type
     *            the selected connection type
     */
    private void updateVisibility(ConnectionType type) {
        // Exactly one of the two widget sets is visible after this method runs.
        boolean isVpn = type == ConnectionType.STRIDE_LINX_VPN;
        ipLabel.setVisible(!isVpn);
        remoteIpField.setVisible(!isVpn);
        portLabel.setVisible(!isVpn);
        portField.setVisible(!isVpn);
        portNoteLabel.setVisible(!isVpn);

        browseButton.setVisible(isVpn);
        companyLabel.setVisible(isVpn);
        companyCombo.setVisible(isVpn);
        deviceNameLabel.setVisible(isVpn);
        agentCombo.setVisible(isVpn);
        plcIpLabel.setVisible(isVpn);
        ipField.setVisible(isVpn);
        verifyButton.setVisible(isVpn);
        // Repacking resizes the dialog to fit the widget set that is now visible, since the two
        // sets differ in size.
        pack();
    }

    /**
     * Overwrites userToken with whatever the login yields, even null; a cancelled login simply
     * returns and leaves the dialog open.
     */
    private void loginThen(Callback callback) {
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.setVisible(true);
        userToken = loginDialog.getUserToken();
        if (userToken == null) {
            return;
        }
        callback.doCallback();
    }

    /**
     * Opens a connect dialog against the selected agent with the entered PLC
     * IP address so the user can verify the connection, asking the user to
     * log in first if needed.
     */
    private void verify() {
        // Checks the entered address before any login, so a missing IP never prompts for
        // credentials.
        if (ipField.getIpAddress() == null) {
            JOptionPane.showMessageDialog(this, "Please enter a valid IP address", "Invalid IP", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (userToken == null) {
            // Logs in and re-enters verify, which then passes this check with the new token; a
            // cancelled login ends the attempt.
            loginThen(() -> verify());
            return;
        }
        // otherwise, open a connection dialog against the specified agent
        AdcProjectLink link = new AdcProjectLink();
        // The probe link uses the entered address as both IP and access address and always the
        // default port; it is only handed to the connect dialog and never stored.
        link.setIpAddress(ipField.getIpAddress());
        link.setAccessIpAddress(ipField.getIpAddress());
        link.setPortNumber(AdcProjectLink.defaultPort);
        link.setCompany((AdcCompany) companyCombo.getSelectedItem());
        link.setAgent((AdcAgent) agentCombo.getSelectedItem());
        new VpnConnectDialog(this, userToken, link).setVisible(true);
    }

    /**
     * Load the companies that the logged in user has access to.
     */
    private void browse() {
        // Guards direct calls; when reached through loginThen the token is already non-null.
        if (userToken == null)
            return;

        // clear previous results and load the companies
        companyCombo.removeAllItems();
        // Emptying both combos before the fetch makes the first company added later become the
        // selection and trigger its agent load.
        agentCombo.removeAllItems();
        agentLoader = null;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor set here is reset in CompanyLoader.done when the fetch succeeds.
        new CompanyLoader().execute();
    }

    /**
     * Load the agents available under the specified company.
     *
     * @param company
     *            The company selected in the combo box.
     */
    private void loadAgents(AdcCompany company) {
        // return if we have not logged in or if the company is null
        if (company == null || userToken == null) {
            // Covers selection events for a combo that was just cleared and calls made before any
            // login.
            return;
        }

        // begin loading the agents
        agentCombo.removeAllItems();
        // The PLC IP field stays disabled until AgentLoader.done enables it for a non-empty agent
        // list.
        ipField.setEnabled(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        agentLoader = new AgentLoader(company);
        agentLoader.execute();
    }

    // Event Handling

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == okButton) {
            // A fresh link is built only for comparison, so projectLink stays unchanged until
            // collectLink runs.
            AdcProjectLink link = createLinkFromForm();
            // createLinkFromForm already validated the active IP field with this dialog as the
            // message parent; a null address keeps the dialog open with no further action.
            if (link.getAccessIpAddress() != null) {
                // check whether an equal link already exists in the store,
                // ignoring the link being edited
                int newIndex = linkStore.findLink(link);
                // findLink returns the first equal link; if that is the edited link, the search
                // continues after it. For example, editing index 3 where findLink returns 3 and
                // findLinkFrom(link, 4) returns -1 is accepted, while for a new link (linkIndex
                // -1) any match is rejected.
                if (newIndex >= 0 && newIndex == linkIndex) {
                    newIndex = linkStore.findLink(link, newIndex + 1);
                }
                if (newIndex >= 0) {
                    JOptionPane.showMessageDialog(this, "Connection already exists.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Only reached when no other stored link equals the form's link.
                setAccepted(true);
                this.dispose();
            }
        } else if (source == cancelButton) {
            this.dispose();
        }
    }

    @Override
    public void dispose() {
        // Every way of closing the dialog passes through here: OK, Cancel, and a cancelled
        // re-login in loginOrDispose. Each one stops the session's client before the window is
        // released.
        if (vpnSession != null) {
            vpnSession.stopClient();
        }
        super.dispose();
    }

    /**
     * @return the user specified gateway host name or IP address or user
     *         specified address based on the current connection type
     *         selected, or null if the IP was invalid
     */
    private String getIpAddress() {
        if (connectionTypeCombo.getSelectedItem() == ConnectionType.REMOTE) {
            // Each field validates its own text, so the remote field is used only when the remote
            // type is selected.
            return remoteIpField.getValidatedText(this);
        }
        return ipField.getValidatedText(this);
    }

    /**
     * @return the user specified port number based on current connection
     *         type
     */
    private int getPortNumber() {
        if (connectionTypeCombo.getSelectedItem() == ConnectionType.REMOTE) {
            // An empty port field gives null, which falls back to the default port.
            Integer value = (Integer) portField.getValue();
            if (value == null)
                value = AdcProjectLink.defaultPort;
            return value;
        }
        // VPN links always use the default port, whatever the port field holds.
        return AdcProjectLink.defaultPort;
    }

    /**
     * @return true when the form holds a valid address (the active IP field tells the user
     *         otherwise)
     */
    private boolean validateForm() {
        return getIpAddress() != null;
    }

    /**
     * Collects link information from the form into the edited link based on
     * the selected connection type.
     *
     * @return the configured link or null if we could not save due to invalid
     *         form values
     */
    AdcProjectLink collectLink() {

        // save link only if the form data is valid
        if (validateForm()) {

            // Source 1 marks a remote link; the company and agent already stored on the edited
            // link are left as they were.
            if (connectionTypeCombo.getSelectedItem() == ConnectionType.REMOTE) {
                // set link source and remote address
                projectLink.setLinkSource(1);
                projectLink.setAccessIpAddress(getIpAddress());
                projectLink.setPortNumber(getPortNumber());
                return projectLink;
            }

            // otherwise, set the type to VPN
            projectLink.setLinkSource(2);

            // populate the vpn fields
            projectLink.setCompany((AdcCompany) companyCombo.getSelectedItem());
            // The selections are stored as they are, including null when a combo is empty.
            projectLink.setAgent((AdcAgent) agentCombo.getSelectedItem());
            projectLink.setAccessIpAddress(getIpAddress());
            projectLink.setPortNumber(getPortNumber());
            return projectLink;
        }

        // otherwise, we couldn't save this data
        return null;
    }

    /**
     * @return the link as the form leaves it once OK closed the dialog, or null when it was
     *         cancelled
     */
    public AdcProjectLink getEditedLink() {
        return isAccepted() ? collectLink() : null;
    }

    /**
     * Mirrors collectLink but fills a new link and skips validateForm, so the OK handler can check
     * for duplicates without touching projectLink.
     */
    private AdcProjectLink createLinkFromForm() {
        AdcProjectLink link = new AdcProjectLink();
        if (connectionTypeCombo.getSelectedItem() == ConnectionType.REMOTE) {
            // set link source and remote address
            link.setLinkSource(1);
            link.setAccessIpAddress(getIpAddress());
            link.setPortNumber(getPortNumber());
        } else {
            // otherwise, set the type to VPN
            link.setLinkSource(2);

            // populate the vpn fields
            link.setCompany((AdcCompany) companyCombo.getSelectedItem());
            link.setAgent((AdcAgent) agentCombo.getSelectedItem());
            link.setAccessIpAddress(getIpAddress());
            link.setPortNumber(getPortNumber());
        }
        return link;
    }

    // Private and protected support methods

    private void showLoginError(IxonClientException ue) {
        // Uses the first error's message from the response data. For example, a message "Denied"
        // is shown as "Denied." followed by a line asking the user to check their credentials.
        String message = ue.getErrorResponse().getData()[0].getMessage();
        JOptionPane.showMessageDialog(dialog, message + ".\nPlease check your credentials and try again.",
                "Unauthorized", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Unlike loginThen, cancelling this login closes the whole dialog, so it is never left open
     * with the expired token.
     */
    private void loginOrDispose(Callback callback) {
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.setVisible(true);
        userToken = loginDialog.getUserToken();
        if (userToken == null) {
            dispose();
            return;
        } else if (userToken != null && callback != null) {
            callback.doCallback();
        }
    }

    private void showError(Throwable t) {
        // The stack trace goes to standard error and the message goes to a dialog box.
        t.printStackTrace();
        JOptionPane.showMessageDialog(dialog, "Unexpected error: " + t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    // Inner Classes

    /**
     * Generic callback interface.
     */
    private interface Callback {
        /**
         * Lets login helpers resume the interrupted action, such as browse, verify or loadAgents,
         * once a token exists.
         */
        public void doCallback();
    }

    /**
     * The {@code CompanyLoader} subclass is used to get the list of
     * companies that the logged in user has access to. It populates the
     * combo box with available options and lets the user select them from
     * there.
     */
    class CompanyLoader extends SwingWorker<AdcCompany[], Void> {
        /**
         * Runs on the worker thread through doInBackground and makes one session request with the
         * token current at that moment.
         */
        protected AdcCompany[] fetchCompanies() throws IxonTokenExpiredException {
            return vpnSession.getCompanies(userToken);
        }

        @Override
        protected void done() {
            try {
                // fetch companies and populate the combobox with the results
                AdcCompany[] companies = get();
                for (AdcCompany company : companies) {
                    // Runs on the event thread; adding the first company selects it, which
                    // triggers its agent load through the combo listener.
                    companyCombo.addItem(company);
                }
                browseButton.setEnabled(true);
                // With no companies returned, the combo stays disabled and no agent load starts.
                companyCombo.setEnabled(companies.length > 0);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (ExecutionException ee) {

                // check the type of execution exception
                if (ee.getCause() instanceof IxonClientException) {
                    showLoginError((IxonClientException) ee.getCause());
                } else if (ee.getCause() instanceof IxonTokenExpiredException) {
                    // After a fresh login, browse runs again, clearing and reloading both combos;
                    // if the login is cancelled, the dialog is disposed.
                    loginOrDispose(() -> browse());
                } else {
                    showError(ee);
                }

            } catch (Exception e1) {
                // Covers any other failure, for example an interrupted or cancelled get.
                showError(e1);
            }
        }

        @Override
        protected AdcCompany[] doInBackground() throws IxonTokenExpiredException {
            // Keeps the worker thread limited to the fetch, so all widget updates happen in done
            // on the event thread.
            return fetchCompanies();
        }
    }

    /**
     * Loads the agents of a company in the background, caching them per
     * company id, and populates the agent combo box.
     */
    class AgentLoader extends SwingWorker<AdcAgent[], Void> {
        /**
         * The company whose agents are fetched; it is also used as the cache key and for the retry
         * after re-login.
         */
        private AdcCompany company;

        public AgentLoader(AdcCompany company) {
            this.company = company;
        }

        protected AdcAgent[] fetchAgents() throws IxonTokenExpiredException {
            Object data = null;
            AdcAgent[] agents;
            // The cache is read and filled on the worker thread, and an entry is stored only after
            // a successful request, so a failed fetch is tried again on the next selection.
            if (!agentCache.containsKey(company.getPublicId())) {
                agents = vpnSession.getAgents(userToken, company);
                agentCache.put(company.getPublicId(), agents);
            } else {
                agents = agentCache.get(company.getPublicId());
            }
            return agents;
        }

        @Override
        protected void done() {
            if (this != agentLoader) {
                return;
            }
            try {
                // Runs on the event thread after fetchAgents, whether the array came from the
                // cache or a fresh request.
                AdcAgent[] agents = get();
                for (AdcAgent agent : agents) {
                    agentCombo.addItem(agent);
                }
                // An empty array leaves the agent combo and the IP field disabled, while Verify is
                // enabled whatever the agent count.
                agentCombo.setEnabled(agents.length > 0);
                ipField.setEnabled(agents.length > 0);
                verifyButton.setEnabled(true);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (ExecutionException ee) {
                // check the type of execution exception
                if (ee.getCause() instanceof IxonClientException) {
                    showLoginError((IxonClientException) ee.getCause());
                } else if (ee.getCause() instanceof IxonTokenExpiredException) {
                    // After a fresh login, the agent load is retried for the same company; if the
                    // login is cancelled, the dialog is disposed.
                    loginOrDispose(() -> loadAgents(company));
                } else {
                    showError(ee);
                }
            } catch (Exception e1) {
                showError(e1);
            }
        }

        @Override
        protected AdcAgent[] doInBackground() throws IxonTokenExpiredException {
            // Any exception thrown by fetchAgents reaches done wrapped in an ExecutionException.
            return fetchAgents();
        }
    }
}
