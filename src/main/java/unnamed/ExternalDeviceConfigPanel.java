/*
 * Edits the settings of one custom-protocol external device: its name, an IP address, one of three
 * transports (TCP with the CPU as master, TCP with the CPU as slave, or UDP) with their port
 * numbers, and the tags that enable the device and report its status. The constructor only builds
 * the widgets, and setupBindings must be called next to bind the tag fields, wire the radio
 * buttons and check box, and copy the client's values into the fields. updateEnabledState enables
 * only the fields of the chosen transport and sets the dirty flag. isVerifiable checks the name
 * and ports against the PLC's other devices, and save gathers the modified fields into a key/value
 * map and applies it as one undoable group.
 */
package unnamed;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * As a StructureTypeProvider it answers with the structure type name of the edited client's model
 * definition, which loadFromClient also hands to the structure chooser.
 */
public class ExternalDeviceConfigPanel extends JPanel implements VerifiableEditor<EditableModel>,
        ReplyHandler, StructureNode, ChangeListener {
 
    /**
     * The device being edited; its id number keeps it out of the duplicate-name and port-conflict
     * searches, and it is the key of the entry collectValues adds to the edit map.
     */
    private AdcCustomProtocolClient protocolClient = null;
    private TagNameDictionary adcContext = null;
    /**
     * Written only by updateEnabledState and setDirty and read through isDirty; field edits and
     * save never change it.
     */
    private boolean dirty = false;
    private StructureChooserPanel structureField;
    /**
     * Once setupBindings has run, this maps the three transport radio buttons to the values 0, 1
     * and 2; loadFromClient sets it from the client and collectValues stores its value as
     * TransportType.
     */
    private RadioValueGroup transportGroup;
    private NumberField udpCpuPortField;
    private TextFieldBase deviceNameField;
    private IpAddressField ipAddressField;
    private JRadioButton tcpMasterButton;
    private JRadioButton udpButton;
    private TagSelectorField tcpConnectedBit;
    private TagSelectorField tcpIpErrorBit;
    private NumberField tcpPortField;
    private JLabel udpCpuPortLabel;
    private JLabel tcpPortLabel;
    private JLabel udpPortLabel;
    private JLabel ipAddressLabel;
    private NumberField udpPortField;
    private JRadioButton tcpSlaveButton;
    private JLabel cpuPortLabel;
    private NumberField cpuPortSlaveField;
    private JLabel masterEnableLabel;
    private TagSelectorField masterEnableBit;
    private JLabel slaveEnableLabel;
    private TagSelectorField slaveEnableBit;
    private JLabel messagesSentLabel;
    /**
     * When selected in UDP mode, the IP address and UDP port fields are disabled and isVerifiable
     * skips checking them.
     */
    private CheckBoxField useValuesCheckBox;
    private TagSelectorField messagesSentBit;
    private TagSelectorField messagesReceivedBit;
    private JLabel messagesReceivedLabel;
    private JPanel statusPanel;
    private JLabel pendingLabel;
    private JLabel queueOverflowLabel;
    private TagSelectorField pendingMessagesBit;
    private TagSelectorField queueOverflowBit;
    
    /**
     * The tag fields are neither bound nor filled here; until setupBindings runs they hold no
     * values and the radio group has no buttons.
     */
    public ExternalDeviceConfigPanel(AdcCustomProtocolClient protocolClient) {
        this.protocolClient = protocolClient;
        adcContext = AppContext.getTagDictionary();
        buildLayout();
    }
    
    /**
     * Bind to tags
     */
    public void setupBindings() {
        // set the filters for the configurable tags 
        TagFilter filter1 = new TagFilter(ItemKind.BOOLEAN_IN, false, false);
        // Each filter limits a tag field to one data type: the enable tags take boolean inputs,
        // the message counters number outputs, the connected and overflow flags boolean outputs,
        // and the error tag a string output.
        masterEnableBit.bind(adcContext, filter1);
        masterEnableBit.setName("Master Enable");
        slaveEnableBit.bind(adcContext, filter1);
        slaveEnableBit.setName("Slave Enable");
        TagFilter filter2 = new TagFilter(ItemKind.NUMBER_OUT, false, false);
        messagesSentBit.bind(adcContext, filter2);
        messagesSentBit.setName("Messages Sent");
        messagesSentBit.setLabel("MessagesSent");
        messagesReceivedBit.bind(adcContext, filter2);
        messagesReceivedBit.setName("Messages Received");
        messagesReceivedBit.setLabel("MessagesReceived");
        pendingMessagesBit.bind(adcContext, filter2);
        pendingMessagesBit.setName("Pending Input Messages");
        pendingMessagesBit.setLabel("MessagesPending");
        TagFilter filter3 = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);
        tcpConnectedBit.bind(adcContext, filter3);
        tcpConnectedBit.setName("TCP Connnected");
        tcpConnectedBit.setLabel("TCPConnected");
        queueOverflowBit.bind(adcContext, filter3);
        queueOverflowBit.setName("Input Queue Overflow");
        queueOverflowBit.setLabel("QueueOverflow");
        TagFilter filter4 = new TagFilter(ItemKind.STRING_OUT, false, false);
        tcpIpErrorBit.bind(adcContext, filter4);
        tcpIpErrorBit.setName("TCP/IP Error");
        tcpIpErrorBit.setLabel("TcpIpError");
        // The array order fixes the stored transport values: master is 0, slave is 1 and UDP is 2,
        // which findConflictingDevice relies on when it compares getTransportType with 1 and 2.
        // Each of the listeners below recomputes the enabled fields and the dirty flag whenever
        // the mode or the check box changes.
        JRadioButton[] buttons = new JRadioButton[]{tcpMasterButton, tcpSlaveButton, udpButton};
        Integer[] values = new Integer[]{0, 1, 2};
        transportGroup.setItems(Arrays.asList(buttons), Arrays.asList(values));
        // add listeners
        tcpMasterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabledState();
            }
        });
        tcpSlaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabledState();
            }
        });
        udpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabledState();
            }
        });
        useValuesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabledState();
            }
        });
        // Limits the device name field to 16 characters.
        deviceNameField.setMaxLength(16);  // set the maximum length of the name
        // Loading must come after the bindings and the radio group items, so the tag values and
        // the transport value reach fields that are ready; updateEnabledState then runs on the
        // loaded selection.
        loadFromClient();
        // now, after load, update the initial state of the panel
        updateEnabledState();        
    }

    /**
     * Update panel state after when selection state of a radio button is changed.
     */
    private void updateEnabledState() {
        // master section
        boolean master = tcpMasterButton.isSelected();
        boolean slave = tcpSlaveButton.isSelected();
        boolean udp = udpButton.isSelected();
        // clear the dirty flag for the modes whose port fields are edited directly
        if (master || (udp && !useValuesCheckBox.isSelected())) {
            dirty = false;
        }
        // Each TCP section is enabled only while its own button is selected, so switching modes
        // greys out the other mode's port and enable tag.
        tcpPortField.setEnabled(master);
        tcpPortLabel.setEnabled(master);
        masterEnableLabel.setEnabled(master);
        masterEnableBit.setEnabled(master);
        // slave section
        cpuPortLabel.setEnabled(slave);
        cpuPortSlaveField.setEnabled(slave);
        slaveEnableLabel.setEnabled(slave);
        slaveEnableBit.setEnabled(slave);
        // udp section
        useValuesCheckBox.setEnabled(udp);
        // The UDP port follows the same rule as the address: editable only in UDP mode when the
        // packet values are not used, while the UDP CPU port stays editable in any UDP case.
        udpPortField.setEnabled(udp && !useValuesCheckBox.isSelected());
        udpCpuPortField.setEnabled(udp);
        udpPortLabel.setEnabled(udp && !useValuesCheckBox.isSelected());
        udpCpuPortLabel.setEnabled(udp);
        if (udp) {
            ipAddressField.setEnabled(!useValuesCheckBox.isSelected());
            ipAddressLabel.setEnabled(!useValuesCheckBox.isSelected());
            // using the values from the received packet marks the panel dirty
            if (useValuesCheckBox.isSelected())
                dirty = true;
        }
        else if (tcpMasterButton.isSelected()) {
            ipAddressField.setEnabled(true);
            ipAddressLabel.setEnabled(true);
        }
        else {
            ipAddressField.setEnabled(false);
            // Slave mode lands in this branch, as does having no transport button selected, so
            // both set dirty. Net effect of the whole method: master clears dirty, slave sets it,
            // and in UDP mode dirty ends up equal to the check box state.
            dirty = true;
            ipAddressLabel.setEnabled(false);
        }
    }
        
    /**
     * Determines if any of the fields have been modified.
     */
    public boolean hasModifiedFields() {
        // True if any editable field reports a change, including the structure chooser and the
        // transport group; collectValues uses it as a gate before testing each field on its own.
        return (tcpConnectedBit.isChanged() ||
                tcpIpErrorBit.isChanged() ||
                structureField.isModified() ||
                deviceNameField.isModified() ||
                ipAddressField.isModified() ||
                queueOverflowBit.isChanged() ||
                pendingMessagesBit.isChanged() ||
                tcpPortField.isModified() ||
                udpPortField.isModified() ||
                udpCpuPortField.isModified() ||
                transportGroup.isModified() ||
                masterEnableBit.isChanged() ||
                slaveEnableBit.isChanged() ||
                messagesSentBit.isChanged() ||
                messagesReceivedBit.isChanged() ||
                useValuesCheckBox.isModified() ||
                cpuPortSlaveField.isModified());
    }
    
    /**
     * Scans the PLC's other custom-protocol devices for one already listening on portNumber: a
     * slave-mode device (transport 1) is compared by its slave CPU port, a UDP device (transport
     * 2) by its CPU port, and master-mode devices are never compared. On the first match it
     * appends that device's name to buff and returns true, so buff holds at most one name. For
     * example, with portNumber 5000 and another device in UDP mode on CPU port 5000, the result is
     * true and buff holds that device's name.
     */
    private boolean findConflictingDevice(int portNumber, StringBuffer buff) {
        // before creating this custom protocol device,
        // check for another external device with the
        // same CPU port in the TCP slave or UDP mode.
        boolean result = false;
        for (AdcCustomProtocolClient cpeDevice : PlcManager.getPlc().getCpeDevices()) {
            // Comparing id numbers skips the device being edited, so its own saved port never
            // counts as a conflict.
            if (cpeDevice.getIdNumber() == protocolClient.getIdNumber())
                continue; // don't check against ourself
            // find the other device running in tcp slave mode
            if (cpeDevice.getTransportType() == 1) {
                if (cpeDevice.getCpuPortSlave() != portNumber)
                    continue;
                buff.append(cpeDevice.getDeviceName());
                result = true;
                break;
            }
            // check the other device running in udp mode
            if (cpeDevice.getTransportType() == 2) {
                if (cpeDevice.getCpuPort() != portNumber)
                    continue;
                buff.append(cpeDevice.getDeviceName());
                result = true;
                break;
            }            
        }
        return result;
    }
    
    /**
     * A port is valid only when the field exists and its value is a non-null Integer from 1 to
     * 65535; for example 0 and 65536 both fail, and so does a null value.
     */
    private boolean isValidPort(NumberField field) {
        boolean result = false;
        if (field != null) {
            Integer value = (Integer)field.getValue();
            result = ((value != null) && 
                    ((value >= 1) && (value <= 65535)));
        }
        return result;
    }
    
    /**
     * Both helpers forward to showPortError and always return false, so callers can assign the
     * result to their verifiable flag and return it.
     */
    private boolean reportInvalidPort(String tagName) {
        return showPortError(tagName, null, null);
    }
    
    private boolean reportPortConflict(String tagName, Integer portNumber) {
        return showPortError(tagName, portNumber, null);
    }
    
    /**
     * The message depends on which arguments are given. A port with no device name means the port
     * is reserved by the system, a port with a device name means another device already uses it,
     * and no port means the number is out of range, reported with the bounds 1 and 65535. The
     * dialog is parented on the window holding this panel, and the method always returns false.
     */
    private boolean showPortError(String tagName, Integer portNumber, String devicename) {
        if ((portNumber != null) && (devicename == null)) {
            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                    ResourceLoader.getString("apps/uilabels/AdcExternalDeviceConfig", "RESERVED_PORT_CONFLICT", portNumber, tagName),
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
        }
        else if ((portNumber != null) && (devicename != null)) {
            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                ResourceLoader.getString("apps/uilabels/AdcExternalDeviceConfig", "EXISTING_DEVICE_PORT_CONFLICT", portNumber, tagName, devicename),
                ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
        }
        else {
            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                    ResourceLoader.getString("apps/uilabels/AdcExternalDeviceConfig", "INVALID_PORT_NUMBER", tagName, Integer.valueOf(1), Integer.valueOf(65535)),
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
        }
        return false;
    }

    /**
     * Checks the device name and the port settings and reports the
     * first problem found to the user.
     */
    @Override
    public boolean isVerifiable() {
        // The checks run in a fixed order and stop at the first failure, which is shown in an
        // error dialog: name first, then the IP address, then the ports of the chosen mode.
        boolean verifiable = true;
        // The name is trimmed and lower-cased so the duplicate check ignores case and surrounding
        // spaces; for example " Pump1 " matches another device named "PUMP1".
        String deviceName = deviceNameField.getText().trim().toLowerCase();
        // check for a duplicate device name
        if (!deviceName.isEmpty()) {
            // first, check for duplicates and prevent them
            List<AdcCustomProtocolClient> devices = PlcManager.getPlc().getCpeDevices();
            // Devices with the same id as the edited one are skipped, so keeping its own name is
            // allowed.
            boolean dupe = devices.stream()
                    .anyMatch(d -> (d.getIdNumber() != protocolClient.getIdNumber()) &&
                                    (d.getDeviceName().toLowerCase().equals(deviceName)));
            if (dupe) {
                Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                        "The device name \"" + deviceNameField.getText().trim() + "\" is already used by another device.",
                        ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
                return false;
            }
        }
        else {
            // name is a required value, prevent it
            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                        ResourceLoader.getString("apps/uilabels/AdcExternalDeviceConfig", "DEVICE_NAME_REQUIRED"),
                        ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
            return false;
        }
        // the IP address must be valid unless the slave mode or the address from the received packet is used
        if (tcpSlaveButton.isSelected() ||
            (udpButton.isSelected() && useValuesCheckBox.isSelected()) ||
            ((ipAddressField.getValidatedText(this) != null) &&
            (tcpMasterButton.isSelected() || (udpButton.isSelected() && !useValuesCheckBox.isSelected())))) {
            // Reaching here means the address check passed or was not needed. validateAddress is
            // only called in master mode or in UDP mode without packet values, and a null result
            // from it sends control to the final else, which returns false with no dialog of its
            // own.
            StringBuffer buffer = new StringBuffer();
            // When running in the TCP Master mode, the master port number
            // must be valid.  No extra checking is needed.
            if (tcpMasterButton.isSelected()) {
                // for the TCP Master port number, prevent invalid numbers
                if (!isValidPort(tcpPortField)) {
                    // Master mode only needs a port in range; reserved ports and other devices are
                    // not checked for it.
                    verifiable = reportInvalidPort(tcpPortField.getName());
                }
                return verifiable;
            }
            // for the TCP Slave port number, only allow unique port values
            if (tcpSlaveButton.isSelected()) {
                // The slave port must be in range, must not be reserved by AdcSystem, and must not
                // be the listening port of another slave or UDP device; each failure shows its own
                // message and returns false.
                if (!isValidPort(cpuPortSlaveField)) {
                    verifiable = reportInvalidPort(cpuPortSlaveField.getName());
                    return verifiable;
                }
                Integer portValue = (Integer)cpuPortSlaveField.getValue();
                if (AdcSystem.isReservedPort(portValue)) {
                    verifiable = reportPortConflict(cpuPortSlaveField.getName(), portValue);
                    return verifiable;
                }
                if (findConflictingDevice(portValue, buffer)) {
                    // buffer now holds the other device's name, which selects the existing-device
                    // message.
                    verifiable = showPortError(cpuPortSlaveField.getName(), portValue, buffer.toString());
                    return verifiable;
                }
                return true;
            }
            // for UDP, we must have valid UDP and CPU port values.
            if (udpButton.isSelected()) {
                // The UDP port is checked only when it is typed by hand. The CPU port is always
                // checked, and then it passes the same reserved-port and conflict tests as the
                // slave port.
                if (!useValuesCheckBox.isSelected() && !isValidPort(udpPortField)) {
                    verifiable = reportInvalidPort(udpPortField.getName());
                    return verifiable;
                }
                if (!isValidPort(udpCpuPortField)) {
                    verifiable = reportInvalidPort(udpCpuPortField.getName());
                    return verifiable;
                }
                Integer portValue = (Integer)udpCpuPortField.getValue();
                if (AdcSystem.isReservedPort(portValue)) {
                    verifiable = reportPortConflict(udpCpuPortField.getName(), portValue);
                    return verifiable;
                }
                if (findConflictingDevice(portValue, buffer)) {
                    verifiable = showPortError(udpCpuPortField.getName(), portValue, buffer.toString());
                    return verifiable;
                }
            }
            // Reached only after every UDP check has passed.
            return true;
        }
        else
            return false;
    }
    
    /**
     * Copies every client setting into its field, boxing the int ports, the transport type and the
     * use-values flag for the fields. refresh is called after the chooser's value, type name and
     * use flag are all set.
     */
    private void loadFromClient() {
        // load values from the device to the UI fields
        structureField.setValue(protocolClient.getStructureName());
        structureField.setTag(this.getStructureTypeName());
        structureField.setUsingStructure(protocolClient.isUsingStructure());
        masterEnableBit.setValue(protocolClient.getEnableBitMaster());
        slaveEnableBit.setValue(protocolClient.getEnableBitSlave());
        deviceNameField.setValue(protocolClient.getDeviceName());
        ipAddressField.setValue(protocolClient.getSlaveIpAddress());
        tcpConnectedBit.setValue(protocolClient.getTCPConnectedBit());
        tcpIpErrorBit.setValue(protocolClient.getTcpIpError());
        tcpPortField.setValue(Integer.valueOf(protocolClient.getTcpPort()));
        udpPortField.setValue(Integer.valueOf(protocolClient.getUdpPort()));
        udpCpuPortField.setValue(Integer.valueOf(protocolClient.getCpuPort()));
        cpuPortSlaveField.setValue(Integer.valueOf(protocolClient.getCpuPortSlave()));
        transportGroup.setValue(Integer.valueOf(protocolClient.getTransportType()));
        messagesReceivedBit.setValue(protocolClient.getMessageReceived());
        messagesSentBit.setValue(protocolClient.getMessageSent());
        useValuesCheckBox.setValue(Boolean.valueOf(protocolClient.getUseValues()));
        queueOverflowBit.setValue(protocolClient.getQueueOverflow());
        pendingMessagesBit.setValue(protocolClient.getMessageQueue());
        structureField.refresh();
    }
        
    @Override
    public List<ConfigItem> getEditors() {
        // Lists the tag fields that matter in the current mode: the status tags always, plus only
        // the enable tag of the selected TCP mode, so UDP gets no enable tag. getBindingsList
        // returns this same list.
        List<ConfigItem> results = new ArrayList<>();
        results.add(tcpConnectedBit);
        results.add(tcpIpErrorBit);
        if (tcpMasterButton.isSelected())
            results.add(masterEnableBit);
        else if (tcpSlaveButton.isSelected())
            results.add(slaveEnableBit);
        results.add(messagesSentBit);
        results.add(messagesReceivedBit);
        results.add(queueOverflowBit);
        results.add(pendingMessagesBit);
        return results;
    }

    @Override
    public StructureChooserPanel getStructure() {
        // Returns the chooser built in buildLayout; setStructure below ignores any replacement.
        return structureField;
    }

    @Override
    public void setStructurePanel(StructureChooserPanel structureEditor) {
        // no-op
    }

    @Override
    public void setUsingStructure(boolean edit) {
        // no-op
    }
    
    /**
     * Holds just the enable tag of the selected TCP mode, so it is empty in UDP mode or when no
     * mode is selected.
     */
    @Override
    public List<ConfigItem> getExtraEditors() {
        List<ConfigItem> results = new ArrayList<>();
        if (tcpMasterButton.isSelected())
            results.add(masterEnableBit);
        else if (tcpSlaveButton.isSelected())
            results.add(slaveEnableBit);
        return results;        
    }
        
    /**
     * Each map entry becomes one CustomProtocolEdit on the module. Only edits whose performEdit
     * returns true are posted, and a failed edit is dropped without stopping the rest. beginGroup
     * and endGroup bracket the loop so the posted edits undo together.
     */
    private void saveChanges(AdcModule module, HashMap<EditableModel, HashMap<String, Object>> editList) {
        // apply all edits as one undoable group
        UndoHistory.beginGroup();
        Iterator<EditableModel> itr = editList.keySet().iterator();
        while(itr.hasNext()) {
            EditableModel bindingsList = itr.next();
            // now get the values
            HashMap<String, Object> editValues = editList.get(bindingsList);
            AsyncUndoableEdit edit = new CustomProtocolEdit(module, bindingsList, editValues);
            if (edit.performEdit()) {
                UndoHistory.postEdit(edit);
            }
        } 
        UndoHistory.endGroup();
    }
    
    /**
     * Trimmed the same way as the DeviceName value that collectValues stores; the cast expects the
     * field's value to be a String.
     */
    public String getDeviceName() {
        return ((String)deviceNameField.getValue()).trim();
    }
    
    @Override
    public void handleReply(Object o, Reply reply) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Adds one entry, keyed by the edited client, that maps property keys to new values for only
     * the changed fields, and returns the same map it was given; when nothing changed, the map
     * comes back untouched. UsingStructure is added whenever the chooser offers the structure
     * option, even if it is unchanged. For example, editing only the name yields DeviceName, plus
     * UsingStructure when that option exists.
     */
    public HashMap<EditableModel, HashMap<String, Object>> collectValues(HashMap<EditableModel, HashMap<String, Object>> editList) {
        HashMap<String, Object> editValues = new HashMap<>();
        if (hasModifiedFields()) {
            if (structureField.isModified())
                editValues.put("StructureName", structureField.getValue());
            if (structureField.hasStructureOption())
                editValues.put("UsingStructure", structureField.isUsingStructure());
            if (deviceNameField.isModified())
                editValues.put("DeviceName", ((String)deviceNameField.getValue()).trim());
            if (ipAddressField.isModified())
                editValues.put("SlaveIpAddress", ipAddressField.getValue());
            if (tcpPortField.isModified())
                editValues.put("TcpPort", tcpPortField.getValue());
            if (udpPortField.isModified())
                editValues.put("UdpPort", udpPortField.getValue());
            if (udpCpuPortField.isModified())
                editValues.put("CpuPort", udpCpuPortField.getValue());
            if (cpuPortSlaveField.isModified())
                editValues.put("CpuPortSlave", cpuPortSlaveField.getValue());
            if (transportGroup.isModified())
                editValues.put("TransportType", transportGroup.getValue());
            if (tcpConnectedBit.isChanged())
                editValues.put("TCPConnectedBit", tcpConnectedBit.getValue());
            if (queueOverflowBit.isChanged())
                editValues.put("QueueOverflow", queueOverflowBit.getValue());
            if (pendingMessagesBit.isChanged())
                editValues.put("MessageQueue", pendingMessagesBit.getValue());
            if (tcpIpErrorBit.isChanged())
                editValues.put("TcpIpError", tcpIpErrorBit.getValue());
            if (masterEnableBit.isChanged())
                editValues.put("EnableBitMaster", masterEnableBit.getValue());
            if (slaveEnableBit.isChanged())
                editValues.put("EnableBitSlave", slaveEnableBit.getValue());
            if (messagesSentBit.isChanged())
                editValues.put("MessageSent", messagesSentBit.getValue());
            if (messagesReceivedBit.isChanged())
                editValues.put("MessageReceived", messagesReceivedBit.getValue());
            if (useValuesCheckBox.isModified())
                editValues.put("UseValues", useValuesCheckBox.getValue());
            editList.put(protocolClient, editValues);
        }
        return editList;
    }
        
    /**
     * Returns true only when collectValues added an entry, that is when some field was modified;
     * it does not report whether the individual edits succeeded, and it runs no validation itself.
     */
    public boolean save() {
        boolean result = false;
        HashMap<EditableModel, HashMap<String, Object>> editList = new HashMap<>();
        editList = collectValues(editList);
        if (editList.size() > 0) {
            saveChanges(protocolClient, editList);
            result = true;
        }
        return result;
    }

    /**
     * Sets the address text directly; it does not touch the dirty flag or the enabled state of the
     * fields.
     */
    public void setIpAddress(String addr) {
        ipAddressField.setText(addr);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Lets callers set or reset the flag that updateEnabledState otherwise computes.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public Collection<? extends ConfigItem> getElements() {
        return getEditors();
    }

    @Override
    public TagNameDictionary getStructureField() {
        return adcContext;
    }

    @Override
    public String getStructureTypeName() {
        // Casts the client's model definition to the external-device definition; the enum name of
        // its structure type is the value loadFromClient passes to the structure chooser's setTag.
        return ((AdcModuleDefine.ExternalDeviceModelDef)protocolClient.getModelDef()).getStructureType().name();
    }

    /**
     * Lays out the panel as a grid. The name and IP address fill the top rows, the structure
     * chooser and, under it, a status panel of output tags take the last column, and each
     * transport radio button has its own row followed by its fields, indented by a left inset of
     * 20. The check box spans all four columns in the last row.
     */
    private void buildLayout() {
        GridBagLayout gbl_this = new GridBagLayout();
        gbl_this.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        gbl_this.rowHeights = new int[]{0, 0, 0, 0, 38, 0, 0, 0, 0, 0, 18, 0};
        gbl_this.columnWidths = new int[]{0, 0, 0, 114};
        gbl_this.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0};
        setLayout(gbl_this);
        setBorder(new EmptyBorder(5, 0, 15, 0));
        
        // Created here, but it is only given its buttons and values in setupBindings.
        transportGroup = new RadioValueGroup();
        JLabel lblName = new JLabel("Device Name");
        add(lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        deviceNameField = new TextFieldBase();
        deviceNameField.setColumns(12);
        add(deviceNameField, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        ipAddressLabel = new JLabel("IP Address");
        add(ipAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        ipAddressField = new IpAddressField();
        ipAddressField.setColumns(12);
        add(ipAddressField, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        statusPanel = new JPanel();
        // The status panel spans six rows of column 3, beside the transport sections.
        add(statusPanel, new GridBagConstraints(3, 1, 1, 6, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // Has its own grid: the label column is fixed at 114 wide, the tag column takes the extra
        // width, and rows 4 and 5 take the extra height.
        GridBagLayout gbl_statusFields = new GridBagLayout();
        gbl_statusFields.columnWidths = new int[]{114, 0, 0};
        gbl_statusFields.rowHeights = new int[]{0, 0,38, 0, 0, 0, 0};
        gbl_statusFields.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_statusFields.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
        statusPanel.setLayout(gbl_statusFields);

        JLabel lblTcpConnected = new JLabel("TCP Connected");
        statusPanel.add(lblTcpConnected, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));

        tcpConnectedBit = new TagSelectorField();
        statusPanel.add(tcpConnectedBit, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

        JLabel lblTcpIpError = new JLabel("TCP/IP Error");
        statusPanel.add(lblTcpIpError, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        tcpIpErrorBit = new TagSelectorField();
        statusPanel.add(tcpIpErrorBit, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        messagesSentLabel = new JLabel("Messages Sent");
        statusPanel.add(messagesSentLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        messagesSentBit = new TagSelectorField();
        statusPanel.add(messagesSentBit, new GridBagConstraints(1, 2, 1, 1, 0, 0,
           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        messagesReceivedLabel = new JLabel("Messages Received");
        statusPanel.add(messagesReceivedLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        messagesReceivedBit = new TagSelectorField();
        statusPanel.add(messagesReceivedBit, new GridBagConstraints(1, 3, 1, 1, 0, 0,
           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        pendingLabel = new JLabel("Pending Input Messages");
        statusPanel.add(pendingLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        pendingMessagesBit = new TagSelectorField();
        statusPanel.add(pendingMessagesBit, new GridBagConstraints(1, 4, 1, 1, 0, 0,
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

        queueOverflowLabel = new JLabel("Input Queue Overflow");
        statusPanel.add(queueOverflowLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        queueOverflowBit = new TagSelectorField();
        statusPanel.add(queueOverflowBit, new GridBagConstraints(1, 5, 1, 1, 0, 0,
           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        tcpMasterButton = new JRadioButton("Use TCP - CPU as the Master");
        add(tcpMasterButton, new GridBagConstraints(0, 2, 3, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));

        structureField = new StructureChooserPanel(this);
        add(structureField, new GridBagConstraints(3, 0, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

        tcpPortLabel = new JLabel("TCP Port Number");
        add(tcpPortLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

        tcpPortField = new NumberField();
        tcpPortField.setColumns(6);
        // The names given to the port fields are the ones that appear in isVerifiable's error
        // messages.
        tcpPortField.setName("TCP Port Number");
        add(tcpPortField, new GridBagConstraints(1, 3, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        masterEnableLabel = new JLabel("Enable");
        add(masterEnableLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        
        masterEnableBit = new TagSelectorField();
        add(masterEnableBit, new GridBagConstraints(1, 4, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        tcpSlaveButton = new JRadioButton("Use TCP - CPU as a Slave");
        add(tcpSlaveButton, new GridBagConstraints(0, 5, 3, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));

        cpuPortLabel = new JLabel("CPU Port Number");
        add(cpuPortLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

        cpuPortSlaveField = new NumberField();
        cpuPortSlaveField.setName("(TCP) CPU Port Number");
        cpuPortSlaveField.setColumns(6);
        add(cpuPortSlaveField, new GridBagConstraints(1, 6, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        slaveEnableLabel = new JLabel("Enable");
        add(slaveEnableLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

        slaveEnableBit = new TagSelectorField();
        add(slaveEnableBit, new GridBagConstraints(1, 7, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        udpButton = new JRadioButton("Use UDP");
        add(udpButton, new GridBagConstraints(0, 8, 3, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));

        udpPortLabel = new JLabel("UDP Port Number");
        add(udpPortLabel, new GridBagConstraints(0, 9, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

        udpPortField = new NumberField();
        udpPortField.setName("UDP Port Number");
        udpPortField.setColumns(6);
        add(udpPortField, new GridBagConstraints(1, 9, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        udpCpuPortLabel = new JLabel("CPU Port Number");
        add(udpCpuPortLabel, new GridBagConstraints(0, 10, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

        udpCpuPortField = new NumberField();
        udpCpuPortField.setName("(UDP) CPU Port Number");
        udpCpuPortField.setColumns(6);
        add(udpCpuPortField, new GridBagConstraints(1, 10, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        useValuesCheckBox = new CheckBoxField("Use IP Address and UDP Port Number from received UDP packet");
        add(useValuesCheckBox, new GridBagConstraints(0, 11, 4, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    }
}
