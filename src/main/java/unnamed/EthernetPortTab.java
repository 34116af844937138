/*
 * Tab of the module configuration dialog for one Ethernet port of a communication module: the
 * port's name, IP address, subnet mask and default gateway. The Ethernet tab and the remote tab
 * of the same module are linked, so that the two ports cannot take the same address.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcExternalCommModule;
import com.renlalio.common.model.plc.AdcModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class EthernetPortTab extends AbstractConfigPanel {

    private final AdcExternalCommModule module;
    private final AdcEthernetPort port;
    private final ModuleEditorDialog.ModuleDialogListener dialogListener;
    private final ItemListener frameListener;
    /** The other Ethernet tab of the module: the remote tab for the Ethernet tab and back. */
    private EthernetPortTab linkedPanel;

    private final TextFieldBase nameField = new TextFieldBase(20);
    private final IpAddressField ipAddressField = new IpAddressField();
    private final IpAddressField subnetMaskField = new IpAddressField();
    private final IpAddressField defaultGatewayField = new IpAddressField();

    /** Tab of the module's Ethernet port; the port may be null when the module has none. */
    public EthernetPortTab(AdcExternalCommModule module, AdcEthernetPort port,
            ModuleEditorDialog.ModuleDialogListener dialogListener) {
        this(module, port, null, dialogListener, null);
    }

    /** Tab of the module's remote port, linked to the module's Ethernet tab. */
    public EthernetPortTab(AdcExternalCommModule module, AdcEthernetPort port, EthernetPortTab ethernetPanel,
            ModuleEditorDialog.ModuleDialogListener dialogListener, ItemListener frameListener) {
        this.module = module;
        this.port = port;
        this.linkedPanel = ethernetPanel;
        this.dialogListener = dialogListener;
        this.frameListener = frameListener;
        layoutFields();
        loadFromPort();
    }

    /** Links the module's remote tab to this Ethernet tab. */
    public void linkRemotePanel(EthernetPortTab remotePanel) {
        this.linkedPanel = remotePanel;
    }

    private void layoutFields() {
        setLayout(new GridBagLayout());
        String[] labels = { "Port Name", "IP Address", "Subnet Mask", "Default Gateway" };
        javax.swing.JComponent[] fields = { nameField, ipAddressField, subnetMaskField, defaultGatewayField };
        for (int row = 0; row < labels.length; row++) {
            add(new JLabel(labels[row]), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
            add(fields[row], new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        }
        add(new SpacerPanel(), new GridBagConstraints(0, labels.length, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void loadFromPort() {
        boolean enabled = port != null && !readOnly;
        nameField.setEnabled(enabled);
        ipAddressField.setEnabled(enabled);
        subnetMaskField.setEnabled(enabled);
        defaultGatewayField.setEnabled(enabled);
        if (port != null) {
            nameField.setValue(port.getName());
            ipAddressField.setValue(port.getIpAddress());
            subnetMaskField.setValue(port.getSubnetMask());
            defaultGatewayField.setValue(port.getDefaultGateway());
        }
    }

    private String text(TextFieldBase field) {
        Object value = field.getValue();
        return value != null ? value.toString().trim() : "";
    }

    /** The address, mask and gateway must be valid, and differ from the linked port's address. */
    @Override
    public boolean validateModule(AdcModule module) {
        if (port == null) {
            return true;
        }
        if (text(nameField).isEmpty()) {
            Dialogs.showError(this, "The port name is required.", "Error");
            return false;
        }
        String address = text(ipAddressField);
        if (!IpValidator.validateAddress(this, address, text(subnetMaskField), false)
                || !IpValidator.validateGateway(this, text(defaultGatewayField))) {
            return false;
        }
        if (linkedPanel != null && linkedPanel.port != null && Objects.equals(address, text(linkedPanel.ipAddressField))) {
            Dialogs.showError(this, "'" + address + "' is already the address of the other Ethernet port.", "Error");
            return false;
        }
        return true;
    }

    /** Records the changed port settings under the port, by property name. */
    @Override
    public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
        if (port == null) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        if (nameField.isModified()) {
            values.put("Name", text(nameField));
        }
        if (ipAddressField.isModified()) {
            values.put("IpAddress", text(ipAddressField));
        }
        if (subnetMaskField.isModified()) {
            values.put("SubnetMask", text(subnetMaskField));
        }
        if (defaultGatewayField.isModified()) {
            values.put("DefaultGateway", text(defaultGatewayField));
        }
        if (!values.isEmpty()) {
            changes.computeIfAbsent(port, k -> new HashMap<>()).putAll(values);
        }
    }
}
