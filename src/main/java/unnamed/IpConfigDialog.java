/*
 * Modal dialog that edits a PLC's Ethernet settings (IP address, subnet mask, gateway, DHCP, DNS,
 * remote-port open mode) and its CPU name. The constructor loads values from projectLink. Every
 * widget event goes through actionPerformed into updatePortMode and updateIpFieldState, which keep
 * the enabled fields consistent. OK runs validateInput and checkCpuAvailable on the event thread,
 * then applyChanges on a new thread. applyChanges builds updatedLink from the modified fields,
 * checks that a new static address is free, and sends the rename. It then applies the network
 * change directly or hands it to a disconnect task, with reconnect results coming back through the
 * PlcConnectListener methods.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as ActionListener for every button, radio and checkbox, as PropertyChangeListener for
 * OnlineState, and as PlcConnectListener for reconnect results.
 */
public class IpConfigDialog extends BaseDialog implements ActionListener, PropertyChangeListener, PlcConnectListener {

    /**
     * Clone of projectLink built by applyChanges and holding the edited values; applyNetworkConfig
     * sends it and, on reconnect, copies its addressing into originalLink.
     */
    private AdcProjectLink updatedLink;
    /**
     * Source of the displayed values, passed next to updatedLink as the current configuration;
     * this dialog only reads it directly.
     */
    private AdcProjectLink projectLink;
    /**
     * The currently connected link; when null, isSameCpu is false, so no disconnect or reconnect
     * happens. propertyChange clears it when going offline.
     */
    private AdcProjectLink originalLink;

    /**
     * Set just before a rename or network request is sent, and when checkCpuAvailable rejects the
     * CPU.
     */
    private boolean configChanged;

    /**
     * Maps the Ethernet radio to 1 and the Remote radio to 2.
     */
    private RadioValueGroup portGroup;
    private JRadioButton ethernetPortRadio;
    private JRadioButton remotePortRadio;

    /**
     * Maps Default to 1 and User Defined to 0, where 0 means the remote port is open.
     */
    private RadioValueGroup openStateGroup;
    private JRadioButton defaultPortModeRadio;
    private JRadioButton userDefinedPortModeRadio;

    private CheckBoxField dhcpCheckBox;
    /**
     * The Ethernet port's DHCP choice, kept apart from the checkbox because showing the remote
     * port clears the checkbox; updatePortMode restores it from here.
     */
    private boolean dhcpEnabled;
    /**
     * Last obtain-DNS choice, reapplied whenever updatePortMode rebuilds the enabled state.
     */
    private boolean dnsFromDhcp;
    private IpAddressField ipAddressField;
    private IpAddressField subnetMaskField;
    private IpAddressField gatewayField;
    private JLabel gatewayLabel;
    private NameField plcNameField;

    /**
     * Opened in applyChanges and closed on every later exit path, including handlePlcConnect after
     * a reconnect.
     */
    private ProgressDialog progressDialog;

    private JButton okButton;
    private JButton cancelButton;

    private CheckBoxField obtainDnsCheckBox;
    private IpAddressField preferredDnsField;
    private IpAddressField alternateDnsField;
    private JLabel preferredDnsLabel;
    private JLabel alternateDnsLabel;
    private JPanel dnsPanel;

    /**
     * initComponents must run first because the loading below writes into the widgets it creates.
     */
    public IpConfigDialog(AdcProjectLink projectLink, AdcProjectLink originalLink) {
        super(SwingUiHelper.activeWindow(), ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "CHANGE_IP_TITLE"), true, false);

        initComponents();

        this.originalLink = originalLink;
        this.projectLink = projectLink;
        // Port 1, the Ethernet port, is used when no link is given; otherwise the link's
        // originator port is used.
        int portNumber = 1;

        if (projectLink != null) {
            portNumber = projectLink.getOriginator();

            ipAddressField.setValue(projectLink.getExtendedPortIpAddress(portNumber));
            subnetMaskField.setValue(projectLink.getExtendedPortSubnetMask(portNumber));
            gatewayField.setValue(projectLink.getExtendedPortDefaultGateway(portNumber));
            plcNameField.setValue(projectLink.getPlcName());

            dhcpEnabled = projectLink.getExtendedPortDhcpMode(portNumber);
            dhcpCheckBox.setValue(dhcpEnabled);

            String pref_dns = projectLink.getExtendedPortPrefDnsIpAddress(portNumber);
            preferredDnsField.setValue(pref_dns);
            alternateDnsField.setValue(projectLink.getExtendedPortAltDnsIpAddress(portNumber));
            // For the extended-ports format, the stored DNS-DHCP flag is used; otherwise DNS
            // counts as DHCP-supplied exactly when no preferred DNS address is stored, so a blank
            // preferred address gives true.
            dnsFromDhcp = (projectLink.isExtendedPortsFormat()) ? projectLink.getExtendedPortDnsDhcpMode(portNumber) : IpValidator.isBlank(pref_dns);

            obtainDnsCheckBox.setValue(dnsFromDhcp);
        }

        // Reloads IP and mask from the originator port, restores the DHCP checkbox from dhcpEnabled
        // and sets which fields are enabled from it.
        if (projectLink != null) {
            updatePortMode(portNumber > 1);
        }

        // Registered so that an offline event can clear originalLink; dispose removes it.
        OnlineState.AddPropertyChangeListener(this);

        // The Ethernet/Remote Port radios are only shown for CPUs that support a user-defined remote port.
        boolean luPortsAvailable = (projectLink != null) && projectLink.supportsUserDefinedRemotePort();
        ethernetPortRadio.setVisible(luPortsAvailable);
        remotePortRadio.setVisible(luPortsAvailable);
        // Selects the radio whose value equals the port number, 1 for Ethernet and 2 for Remote.
        portGroup.setValue(portNumber);
        pack();
    }

    /**
     * True once a rename or network change has been sent, or when the CPU was reported
     * unavailable.
     */
    public boolean isConfigChanged() {
        return configChanged;
    }

    /**
     * Central rule for which fields are enabled. The IP fields follow enabled, and the obtain-DNS
     * checkbox is usable only while they are disabled. The DNS fields are editable for a static
     * address or when DNS is not taken from DHCP. For example, enabled=false with obtainDns=true
     * disables everything but the checkbox, while enabled=false with obtainDns=false leaves the
     * DNS fields editable.
     */
    private void updateIpFieldState(boolean enabled, boolean obtainDns) {
        ipAddressField.setEnabled(enabled);
        subnetMaskField.setEnabled(enabled);
        gatewayField.setEnabled(enabled);
        obtainDnsCheckBox.setEnabled(!enabled);
        obtainDnsCheckBox.setSelected(obtainDns);
        setDnsFieldsEnabled(enabled || !obtainDns);
    }

    /**
     * Reloads the address fields for port 2 (remote) or port 1 and rebuilds the enabled state; it
     * never changes which port radio is selected.
     */
    private void updatePortMode(boolean forRemotePort) {
        int portNumber = forRemotePort ? 2 : 1;

        // Only display the Legacy and User Defined modes for the remote port.
        defaultPortModeRadio.setVisible(portNumber > 1);
        userDefinedPortModeRadio.setVisible(portNumber > 1);

        ipAddressField.setValue(projectLink.getExtendedPortIpAddress(portNumber));
        subnetMaskField.setValue(projectLink.getExtendedPortSubnetMask(portNumber));
        // The gateway is always read from port 1, whichever port is shown.
        gatewayField.setValue(projectLink.getExtendedPortDefaultGateway(1));

        // The remote port has no DHCP option, so the checkbox is hidden and cleared; dhcpEnabled
        // is left as it is so that the Ethernet branch can restore it.
        if (forRemotePort) {
            dhcpCheckBox.setVisible(false);
            if (dhcpCheckBox.isSelected()) {
                dhcpCheckBox.setValue(false);
            }

            // An open port gives 0, which selects User Defined; a closed port gives 1, which
            // selects Default.
            int portMode = projectLink.isOpen(portNumber) ? 0 : 1;
            openStateGroup.setValue(portMode);

            // Read back from the radio after the group value is set, so the enabled fields match
            // the mode that is shown.
            boolean isUserDefined = userDefinedPortModeRadio.isSelected();

            // Default mode disables all address fields; only User Defined enables them and passes
            // the stored DNS choice on.
            updateIpFieldState(isUserDefined, isUserDefined && dnsFromDhcp);
        } else {
            dhcpCheckBox.setVisible(true);
            // DHCP can be toggled only when the link reports the port as DHCP capable.
            dhcpCheckBox.setEnabled(projectLink.isExtendedPortDhcpCapable(portNumber));
            dhcpCheckBox.setValue(dhcpEnabled);
            // With DHCP on, the IP fields are disabled and the obtain-DNS checkbox becomes usable.
            updateIpFieldState(!dhcpEnabled, dnsFromDhcp);
        }
    }

    /**
     * Builds the widget tree and assigns every widget field; the rest of the class assumes this
     * has run.
     */
    private void initComponents() {
        // buttons panel
        okButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "OK"));
        okButton.addActionListener(this);
        addButton(okButton);

        cancelButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "CANCEL"));
        cancelButton.addActionListener(this);
        addButton(cancelButton);

        JButton helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "HELP"));
        addButton(helpButton);
        HelpBrowser.bindHelpButton(getRootPane(), helpButton, "CHANGE_IP");

        setCancelButton(cancelButton);
        setDefaultButton(okButton);

        // IP address fields panel
        Box centerBox = Box.createVerticalBox();
        getContentPane().add(centerBox, BorderLayout.CENTER);

        ethernetPortRadio = new JRadioButton("Ethernet Port");
        ethernetPortRadio.setAlignmentX(LEFT_ALIGNMENT);
        ethernetPortRadio.addActionListener(this);
        remotePortRadio = new JRadioButton("Remote Port");
        remotePortRadio.setAlignmentX(LEFT_ALIGNMENT);
        remotePortRadio.addActionListener(this);
        portGroup = new RadioValueGroup();
        // Values 1 and 2 are the port numbers that portGroup.getValue() yields when the network
        // change is applied.
        portGroup.setItems(Arrays.asList(ethernetPortRadio, remotePortRadio), Arrays.asList(1, 2));

        JPanel ipPanel = new JPanel(new GridBagLayout());
        ipPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createEtchedBorder()));
        ipPanel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        defaultPortModeRadio = new JRadioButton("Default (Legacy Setting)");
        defaultPortModeRadio.addActionListener(this);
        defaultPortModeRadio.setMargin(new Insets(2, 0, 5, 0));
        // Both mode radios start hidden; updatePortMode shows them only for the remote port.
        defaultPortModeRadio.setVisible(false);
        modePanel.add(defaultPortModeRadio);

        userDefinedPortModeRadio = new JRadioButton("User Defined");
        userDefinedPortModeRadio.setMargin(new Insets(2, 0, 5, 0));
        userDefinedPortModeRadio.addActionListener(this);
        userDefinedPortModeRadio.setVisible(false);
        modePanel.add(userDefinedPortModeRadio);

        openStateGroup = new RadioValueGroup();
        // Default maps to 1 and User Defined to 0. applyChanges stores 0 as an open port, and
        // applyNetworkConfig sends the value as openState.
        openStateGroup.setItems(Arrays.asList(defaultPortModeRadio, userDefinedPortModeRadio), Arrays.asList(1, 0));
        // Two-column grid: row 0 holds the mode radios, row 1 DHCP, rows 2 to 4 IP, mask and
        // gateway, row 5 the DNS panel and row 6 the glue.
        ipPanel.add(modePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        String s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "USE_DHCP");
        dhcpCheckBox = new CheckBoxField(s);
        dhcpCheckBox.addActionListener(this);
        ipPanel.add(dhcpCheckBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "IP_ADDR");
        JLabel ipAddressLabel = new JLabel(s);
        ipPanel.add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        ipAddressField = new IpAddressField();
        ipPanel.add(ipAddressField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));

        s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "SUBNET_MASK");
        JLabel subnetMaskLabel = new JLabel(s);
        ipPanel.add(subnetMaskLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        subnetMaskField = new IpAddressField();
        ipPanel.add(subnetMaskField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));

        s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "GATEWAY");
        gatewayLabel = new JLabel(s);
        ipPanel.add(gatewayLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        gatewayField = new IpAddressField();
        ipPanel.add(gatewayField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));

        dnsPanel = createDnsPanel();
        // The DNS panel is always built but shown only while the DNS feature flag is on;
        // actionPerformed also hides it for the remote port.
        dnsPanel.setVisible(FeatureRegistry.Feature.DNS.isEnabled());
        ipPanel.add(dnsPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The glue row takes all extra vertical weight, so the fields stay packed at the top.
        ipPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 6, 2, 1, 0.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        Box ethernetPortBox = Box.createVerticalBox();
        ethernetPortBox.setAlignmentX(LEFT_ALIGNMENT);

        s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "PLC_IP_LABEL");
        ethernetPortBox.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), s,
                TitledBorder.CENTER, TitledBorder.TOP));
        centerBox.add(ethernetPortBox);

        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        portPanel.setAlignmentX(LEFT_ALIGNMENT);
        ethernetPortBox.add(portPanel);
        portPanel.add(ethernetPortRadio);
        portPanel.add(remotePortRadio);

        ethernetPortBox.add(ipPanel);

        // CPU name panel
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.setAlignmentX(LEFT_ALIGNMENT);
        centerBox.add(namePanel);

        s = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "CHG_PLC_NAME");
        JLabel plcNameLabel = new JLabel(s);
        namePanel.add(plcNameLabel);
        // Fifteen columns wide, accepting at most 16 characters.
        plcNameField = new NameField(15);
        plcNameField.setMaxLength(16);
        namePanel.add(plcNameField);
    }

    /**
     * Builds the DNS sub-panel and, as a side effect, assigns obtainDnsCheckBox and the DNS label
     * and field members, so it must run before the constructor loads DNS values.
     */
    private JPanel createDnsPanel() {
        JPanel dnsPanel = new JPanel(new GridBagLayout());
        dnsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createEtchedBorder()));
        dnsPanel.setAlignmentX(LEFT_ALIGNMENT);

        obtainDnsCheckBox = new CheckBoxField("Obtain DNS from DHCP");
        obtainDnsCheckBox.addActionListener(this);
        dnsPanel.add(obtainDnsCheckBox, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        preferredDnsLabel = new JLabel("Preferred DNS address");
        // A left inset of 20 indents the DNS labels under the checkbox.
        dnsPanel.add(preferredDnsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        preferredDnsField = new IpAddressField();
        dnsPanel.add(preferredDnsField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        alternateDnsLabel = new JLabel("Alternate DNS address");
        dnsPanel.add(alternateDnsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        alternateDnsField = new IpAddressField();
        dnsPanel.add(alternateDnsField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        return dnsPanel;
    }

    /**
     * Labels are toggled with their fields so that a disabled address also looks disabled.
     */
    private void setDnsFieldsEnabled(boolean enabled) {
        preferredDnsLabel.setEnabled(enabled);
        preferredDnsField.setEnabled(enabled);
        alternateDnsLabel.setEnabled(enabled);
        alternateDnsField.setEnabled(enabled);
    }

    /**
     * One handler for all widgets, dispatched by comparing the event source with each field.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == dhcpCheckBox) {
            dhcpEnabled = dhcpCheckBox.isSelected();
            // Switching DHCP on also ticks obtain-DNS, which disables the DNS fields; switching it
            // off enables the IP and DNS fields and disables the checkbox.
            updateIpFieldState(!dhcpEnabled, dhcpEnabled);
        } else if (source == obtainDnsCheckBox) {
            dnsFromDhcp = obtainDnsCheckBox.isSelected();
            // Stored so that updatePortMode can reapply the choice after a port switch.
            setDnsFieldsEnabled(!dnsFromDhcp);
        } else if (source == ethernetPortRadio || source == remotePortRadio) {
            // Reloads for the chosen port; the gateway and DNS panel are then shown only for the
            // Ethernet port, and the DNS panel also only while its feature flag is on.
            updatePortMode(remotePortRadio.isSelected());
            boolean isEthernetPort = ethernetPortRadio.isSelected();
            gatewayLabel.setVisible(isEthernetPort);
            gatewayField.setVisible(isEthernetPort);
            dnsPanel.setVisible(isEthernetPort && FeatureRegistry.Feature.DNS.isEnabled());
        } else if (source == defaultPortModeRadio || source == userDefinedPortModeRadio) {
            boolean userDefined = (source == userDefinedPortModeRadio);
            // Same rule as in updatePortMode: only User Defined makes the addresses editable.
            updateIpFieldState(userDefined, userDefined && dnsFromDhcp);
        } else if (source == cancelButton) {
            dispose();
        } else if (source == okButton) {
            // A validation failure leaves the dialog open; an unavailable CPU shows its message
            // and closes the dialog.
            if (validateInput()) {
                if (checkCpuAvailable()) {
                    // applyChanges runs on its own thread because it can wait up to 5 seconds on a
                    // reachability probe, as well as on CPU requests and a 2-second pause.
                    new Thread(this::applyChanges).start();
                } else {
                    dispose();
                }
            }
        }
    }

    /**
     * Unregisters from OnlineState before closing so that no later online event reaches a disposed
     * dialog; every closing path goes through here.
     */
    @Override
    public void dispose() {
        OnlineState.RemovePropertyChangeListener(this);
        super.dispose();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Going offline clears originalLink, which makes isSameCpu false, so there is no
        // disconnect prompt and no reconnect. Comparing with false matches only a Boolean FALSE
        // new value.
        if (e.getPropertyName().equals("Online") && e.getNewValue().equals(false)) {
            originalLink = null;
        }
    }

    /**
     * Checks only enabled fields, so values left to DHCP or Default mode are never validated; the
     * first failure focuses its field and returns false.
     */
    private boolean validateInput() {
        // The CPU model must map to a known PlcModelDef, whose remote support is passed to each
        // address check.
        AdcModuleDefine.PlcModelDef def = (AdcModuleDefine.PlcModelDef) AdcModuleDefine.getModelDef(projectLink.getCpuModel());
        if (def == null) {
            JOptionPane.showMessageDialog(this, "Cannot determine the CPU module.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        boolean supportsRemote = def.supportsRemote();

        if (ipAddressField.isEnabled()) {
            // The IP address is checked together with the subnet mask, with the dialog as parent
            // for any message IpAddressUtil shows.
            if (!IpValidator.validateAddress(this, (String) ipAddressField.getValue(), (String) subnetMaskField.getValue(), supportsRemote)) {
                ipAddressField.requestFocus();
                return false;
            }
        }

        if (gatewayField.isEnabled()) {
            if (!IpValidator.validateGateway(this, (String) gatewayField.getValue())) {
                gatewayField.requestFocus();
                return false;
            }
        }

        if (preferredDnsField.isEnabled()) {
            String prefDNSAddr = (String) preferredDnsField.getValue();

            // With DHCP on, the DNS fields are enabled only when DNS is entered by hand, so a
            // preferred address is then required; with a static address it may be blank but must
            // be valid if given.
            if (dhcpCheckBox.isSelected()) {
                if (IpValidator.isBlank(prefDNSAddr)) {
                    JOptionPane.showMessageDialog(this, "The preferred DNS address must be specified.", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else if (!IpValidator.isBlank(prefDNSAddr) && !IpValidator.validateAddress(this, prefDNSAddr, null, supportsRemote)) {
                preferredDnsField.requestFocus();
                return false;
            }
        }

        if (alternateDnsField.isEnabled()) {
            String altDNSAddr = (String) alternateDnsField.getValue();

            // The alternate address is always optional.
            if (!IpValidator.isBlank(altDNSAddr) && !IpValidator.validateAddress(this, altDNSAddr, null, supportsRemote)) {
                alternateDnsField.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Rejects only when the link is not the connected CPU and its status is not 0, and sets
     * configChanged on rejection.
     */
    private boolean checkCpuAvailable() {
        if (!isSameCpu() && projectLink.getStatus() != 0) {
            JOptionPane.showMessageDialog(this, "The CPU is not available.", "Error", JOptionPane.ERROR_MESSAGE);
            configChanged = true;
            return false;
        }
        return true;
    }

    private boolean isSameCpu() {
        // CPUs are matched by MAC address; a null originalLink, as after going offline, never
        // matches.
        return originalLink != null && projectLink.getMacAddress().equals(originalLink.getMacAddress());
    }

    /**
     * Only modified fields are copied into updatedLink, and networkConfigChanged records whether
     * any network value changed. The rename is then sent, and the network change is either applied
     * directly or routed through a disconnect.
     */
    private void applyChanges() {
        // Changes are collected on a copy of the project link.
        boolean networkConfigChanged = false;
        updatedLink = projectLink.clone();

        // Port 1 when the Ethernet radio is selected, otherwise 2.
        int portNumber = ethernetPortRadio.isSelected() ? 1 : 2;

        if (portNumber > 1) {
            Object openState = openStateGroup.getValue();

            if (openState != null && openStateGroup.isModified()) {
                // Value 0 (User Defined) stores the port as open, and 1 (Default) as closed.
                updatedLink.setExtendedPortOpenState((Integer) openState == 0, portNumber);
                networkConfigChanged = true;
            }
        }

        // DHCP mode is written only for the Ethernet port.
        if (portNumber == 1 && dhcpCheckBox.isModified()) {
            updatedLink.setExtendedPortDhcpMode(dhcpCheckBox.isSelected(), portNumber);
            networkConfigChanged = true;
        }

        String ipAddressString = (String) ipAddressField.getValue();
        // Converted now for the reachability probe further down.
        byte[] ipAddress = HexFormat.ipToBytes(ipAddressString);

        boolean ipChanged = ipAddressField.isModified();
        if (ipChanged) {
            updatedLink.setExtendedPortIpAddress(ipAddressString, portNumber);
            // When the link was made through this port with link source 0, the access address
            // follows, so later connections use the new IP.
            if (updatedLink.getOriginator() == portNumber && updatedLink.getLinkSource() == 0) {
                updatedLink.setAccessIpAddress(ipAddressString);
            }
            networkConfigChanged = true;
        }

        if (subnetMaskField.isModified()) {
            updatedLink.setExtendedPortSubnetMask(String.valueOf(subnetMaskField.getValue()), portNumber);
            networkConfigChanged = true;
        }

        // The gateway is always written, but it counts as a change only on port 1, through the
        // check below.
        updatedLink.setExtendedPortDefaultGateway(String.valueOf(gatewayField.getValue()), portNumber);

        if (portNumber == 1) {
            boolean obtainDns = obtainDnsCheckBox.isEnabled() && obtainDnsCheckBox.isSelected();
            // When DNS comes from DHCP, both DNS addresses are stored as empty strings.
            updatedLink.setExtendedPortPrefDnsIpAddress(obtainDns ? "" : String.valueOf(preferredDnsField.getValue()), portNumber);
            updatedLink.setExtendedPortAltDnsIpAddress(obtainDns ? "" : String.valueOf(alternateDnsField.getValue()), portNumber);

            // Since && binds tighter than ||, edits to the DNS fields count only when DNS is
            // entered by hand; editing the preferred address while obtain-DNS is ticked is not a
            // change.
            networkConfigChanged = networkConfigChanged
                    || gatewayField.isModified()
                    || obtainDnsCheckBox.isModified()
                    || (!obtainDns) && (preferredDnsField.isModified() || alternateDnsField.isModified());
        }

        String newPlcName = (String) plcNameField.getValue();
        // A null name never counts as a change, even when the field reports it as modified.
        boolean nameChanged = plcNameField.isModified() && (newPlcName != null);

        if (!nameChanged && !networkConfigChanged) { // User did not make any changes.
            dispose(); // A pop-up warning or error message is not necessary.
            return;
        }

        // A disconnect is needed only when network settings change on the CPU that is currently
        // connected.
        boolean needDisconnect = networkConfigChanged && isSameCpu();

        if (needDisconnect) {
            if (JOptionPane.showConfirmDialog(this,
                    "The CPU will be disconnected. Do you want to continue?", "Warning",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
                // Cancelling the warning leaves the dialog open with nothing sent.
                return;
            }
        }

        progressDialog = ProgressDialog.open(this,
                ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "VERIFY_IP_MSG"));

        // The probe runs only for a changed static address. A reply within 5000 ms means another
        // host holds the address, and the dialog stays open for a new value.
        if (!dhcpCheckBox.isSelected() && ipChanged) {
            try {
                InetAddress address = InetAddress.getByAddress(ipAddress);
                boolean reachable = address.isReachable(5000);

                if (reachable) {
                    ProgressDialog.close(progressDialog);
                    JOptionPane.showMessageDialog(this
                            , ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "IP_ADDR_TAKEN", ipAddressString)
                            , ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception e) {
                // Any probe failure, including an address array that InetAddress rejects, stops
                // the apply with the dialog still open.
                ErrorLogger.log(e);
                ProgressDialog.close(progressDialog);
                JOptionPane.showMessageDialog(this, "Failed to determine if the IP address is in use", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        ProgressDialog.setMessage("Changing IP configuration and/or CPU Name.");

        if (nameChanged) {
            // Set before the request, so a failed rename still counts as a change attempt.
            configChanged = true;
            PlcController request = new PlcController();
            int responseCode = request.setCpuName(projectLink, newPlcName);

            if (responseCode != 0) {
                // Response 8 is reported as a network problem and any other non-zero code as a CPU
                // error; the network change is then not sent.
                String msg = "Cannot change CPU name due to " + (responseCode == 8 ? "network problem" : "CPU error");
                ProgressDialog.close(progressDialog);
                JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // When the connected CPU must be dropped, the network change is not sent here. This dialog
        // is given to the disconnect task as listener, and its retryConnection runs
        // applyNetworkConfig with retrying set. Unregistering first keeps an offline event from
        // clearing originalLink, which the retrying path needs for the reconnect.
        if (needDisconnect && (originalLink != null)) {
            OnlineState.RemovePropertyChangeListener(this);
            new Thread(new PlcDisconnectTask(this, null, originalLink, IpConfigDialog.this)).start();
        } else if (networkConfigChanged) {
            applyNetworkConfig(false, (Integer) portGroup.getValue());
        } else {
            // Only the name changed, so there is nothing to reconnect.
            ProgressDialog.close(progressDialog);
            dispose();
        }
    }

    /**
     * Sends updatedLink against projectLink for the given port. With retrying true and
     * originalLink still set, a success also reconnects originalLink using the new addressing, and
     * the result arrives in handlePlcConnect.
     */
    private void applyNetworkConfig(boolean retrying, int portNumber) {
        configChanged = true;

        PlcController request = new PlcController();
        // Port 1 always sends 0; for port 2 the mode group's value is sent, 1 for Default and 0
        // for User Defined.
        int openState = 0;

        if (portNumber > 1) {
            Object ps = openStateGroup.getValue();

            if (ps != null) {
                openState = (Integer) ps;
            }
        }

        int responseCode = request.configureNetworkPort(updatedLink, projectLink, portNumber, openState);

        if (responseCode == 0) {
            try {
                // Pauses 2 seconds after a successful change before reconnecting or closing; an
                // interrupt only ends the pause early.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
            }

            if (retrying && (originalLink != null)) {
                ProgressDialog.setMessage("Reconnecting CPU...");
                // The new addressing is copied into originalLink so that the reconnect targets the
                // updated address.
                originalLink.setAccessIpAddress(updatedLink.getAccessIpAddress());
                originalLink.setMessageFormat(updatedLink.getMessageFormat());
                originalLink.setLocalIpAddress(updatedLink.getLocalIpAddress());
                originalLink.setNumberUserEthernetIfc(updatedLink.getNumberUserEthernetIfc());
                originalLink.setExtendedEthernetPorts(updatedLink.getExtendedEthernetPorts());

                PlcConnector.connectPlc(IpConfigDialog.this, originalLink, this, false, false);
            } else {
                ProgressDialog.close(progressDialog);
                dispose();
            }
        } else {
            // On failure the dialog stays open with the error shown.
            ProgressDialog.close(progressDialog);
            String msg;
            String errorTitle = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "ERROR");

            // Code 8 gives the timeout message, -1 to -5 select specific resource messages, and
            // any other code gives the generic one.
            if (responseCode == 8) {
                msg = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", "TIMEOUT_CHANGE_IP_CONFIG");
                JOptionPane.showMessageDialog(this, msg, errorTitle, JOptionPane.ERROR_MESSAGE);
            } else {
                String errorMsg = "ERROR_CHANGE_IP_CONFIG";
                if (responseCode == -1) {
                    errorMsg = "ERROR_EXT_CHANGE_IP_MAC_MISMATCH";
                } else if (responseCode == -2) {
                    errorMsg = "ERROR_EXT_CHANGE_IP_INVALID_PORT";
                } else if (responseCode == -3) {
                    errorMsg = "ERROR_EXT_CHANGE_IP_DHCP_NOT_SUPT";
                } else if (responseCode == -4) {
                    errorMsg = "ERROR_EXT_CHANGE_IP_NO_SPC_PURPOSE";
                } else if (responseCode == -5) {
                    errorMsg = "ERROR_EXT_CHANGE_IP_IP_CONFLICT";
                }
                msg = ResourceLoader.getString("apps/uilabels/AdcEthernetConnection", errorMsg);
                JOptionPane.showMessageDialog(this, msg, errorTitle, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public void handlePlcConnect(Window window, Object connectedLinkObject, int connectStatus) {
        // Closes the progress dialog and disposes whether or not the reconnect worked; a non-zero
        // status first shows an error.
        ProgressDialog.close(progressDialog);

        if (connectStatus != 0) {
            JOptionPane.showMessageDialog(IpConfigDialog.this, "Cannot reconnect. CPU is unreachable.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        IpConfigDialog.this.dispose();
    }

    @Override
    public void retryConnection(Window window, Object obj, int connectionStatus) {
        // Sends the stored updatedLink again with retrying true, so a success leads to a
        // reconnect; the port comes from portGroup.
        applyNetworkConfig(true, (Integer) portGroup.getValue());
    }
}
