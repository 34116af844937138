/*
 * Builds and runs the editor for one EtherNet/IP client device: a form of connection and
 * status-tag fields above a tab set of message editors. The constructor resets the shared message
 * id pool and creates the widgets. setupFields must then be called to bind the tag fields, load
 * the client's values and build the message tabs. addMessageTab and removeMessageTab keep the
 * per-type counters, the can-add flags, the id pool and definedMessages in step, with at most 8
 * messages across both types. collectSettings compares the widgets and messages with the loaded
 * state, and saveSettings posts the result as grouped undoable edits.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EthernetIPDeviceConfigPanel extends JPanel implements NamedValueSource, StructureNode {

    /**
     * The device being edited. It is the source for loadFromClient, supplies unique message names
     * and the connection store, and is the key of the device entry written by collectSettings.
     */
    private AdcEthernetIPClient eipClient = null;
    /**
     * Messages that currently have a tab, keyed by name. Only addMessageTab adds to it, while
     * removeMessageTab and loadFromClient take entries out; a second message with the same name
     * would replace the first.
     */
    private HashMap<String, AdcEthernetIPMessage> definedMessages = new HashMap<>();
    /**
     * Snapshot of the client's messages taken in loadFromClient; messagesChanged compares it with
     * definedMessages to decide whether the message list is saved.
     */
    private HashMap<String, AdcEthernetIPMessage> originalMessages = new HashMap<>();
    /**
     * Window that is re-packed after each tab add or removal so the dialog resizes to its
     * contents.
     */
    private Window owner;
    private JideTabbedPane messageTabs = new JideTabbedPane();
    /**
     * Placeholder shown as the only, non-closable tab while no message exists; populateMessages
     * gives it its label.
     */
    private JPanel emptyTabPanel = new JPanel();
    /**
     * Tab counts per message type. addMessageTab increments them only while the combined total is
     * below 8, and removeMessageTab decrements them.
     */
    private int ioMessageCount = 0;
    private int explicitMessageCount = 0;
    /**
     * Read live by the add actions' isEnabled; both stay false until populateMessages runs.
     */
    private boolean canAddIoMessage = false;
    private boolean canAddExplicitMessage = false;

    private TagSelectorField adapterNameField;
    private CheckBoxField byteSwapCheckBox;
    private CheckBoxField cipTimeoutCheckBox;
    private NameField deviceNameField;
    private ValueComboBox ethernetPortField;
    private IpAddressField ipAddressField;
    private JLabel secsLabel;
    private JPanel messagesPanel;
    private NumberField cipTimeoutField;
    private StructureChooserPanel structurePanel;
    private TagSelectorField tcpConnectedField;
    private TagSelectorField tcpErrorField;
    private NumberField tcpPortField;
    private TagSelectorField vendorIdField;
    private JPanel devicePanel;

    /**
     * Clears the shared in-use state of the static message id pool so this panel claims ids
     * afresh, then creates the widgets; nothing is bound or loaded until setupFields is called.
     */
    public EthernetIPDeviceConfigPanel(Window parent, AdcEthernetIPClient eipDevice)
    {
        super();
        owner = parent;
        eipClient = eipDevice;
        AdcEthernetIPDevice.EIPDeviceMessageId.resetAll();
        buildLayout();
    }

    /**
     * Binds each tag selector to the tag dictionary with a type filter, sets input limits and
     * loads the client. loadFromClient must run before populateMessages because it clears
     * definedMessages, which populateMessages refills through addMessageTab.
     */
    public void setupFields()
    {
        List<String> portList = ProjectManager.getModuleRefresher().getEthernetPorts();
        // With no configured ports the selector still gets one entry, a placeholder text, instead
        // of an empty list.
        if (!portList.isEmpty())
            ethernetPortField.setItems(portList);
        else {
            portList = new ArrayList<>();
            portList.add("No Ethernet Port Configured");
            ethernetPortField.setItems(portList);
        }

        final TagNameDictionary tags = AppContext.getTagDictionary();

        TagFilter filter = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);
        tcpConnectedField.bind(tags, filter);
        tcpConnectedField.setName("TCP Connnected");
        tcpConnectedField.setLabel("TCPConnected");

        filter = new TagFilter(ItemKind.INTEGER_OUT, false, false);
        vendorIdField.bind(tags, filter);
        vendorIdField.setName("Vendor ID");
        vendorIdField.setLabel("VendorID");

        filter = new TagFilter(ItemKind.STRING_OUT, false, false);
        adapterNameField.bind(tags, filter);
        adapterNameField.setName("Adapter Name");
        adapterNameField.setLabel("AdapterName");

        // Reuses the STRING_OUT filter built for the adapter name field.
        tcpErrorField.bind(tags, filter);
        tcpErrorField.setName("TCP/IP Error");
        tcpErrorField.setLabel("TcpIpError");

        // Device name takes up to 16 characters; the timeout takes two digits within 5 to 60
        // seconds.
        deviceNameField.setMaxLength(16);
        cipTimeoutField.setMaxLength(2);
        cipTimeoutField.setMin(5);
        cipTimeoutField.setMax(60);

        // Keeps the timeout field enabled only while the checkbox is ticked; the next line applies
        // the state before any click.
        cipTimeoutCheckBox.addActionListener(l -> {
            cipTimeoutField.setEnabled(cipTimeoutCheckBox.isSelected());
        });

        cipTimeoutField.setEnabled(cipTimeoutCheckBox.isSelected());

        loadFromClient();
        populateMessages(eipClient.getMessages());
        // Runs last, once the fields and message tabs are in place.
        structurePanel.refreshStructure();
    }

    /**
     * Builds the add-message menu: one IO entry per connection in the connection store, a generic
     * IO entry and an explicit entry. Each entry claims the next free id, asks the client for a
     * unique name, wraps the new message in an editor and adds it as a tab.
     */
    private Vector<Action> createAddMessageActions()
    {

        // Returns the names of defined messages of one type; the unique-name helpers get this list
        // so a new name avoids those already in use.
        Function<AdcEthernetIPMessage.MessageType, List<String>> messageList =
                (type)-> definedMessages.entrySet().stream()
                        .filter(e->(e.getValue().getMessageType() == type))
                        .map(e -> e.getKey()).collect(Collectors.toList());

        // Adds an IO message for connection c, or a generic one when c is null, then refreshes the
        // structure panel and every editor tab.
        Consumer<EthernetIPDeviceTemplate.Connection> addIoAction = c -> {

            // The id is only read here; addMessageTab marks it in use, and only when the tab is
            // actually added.
            Integer messageId = AdcEthernetIPDevice.EIPDeviceMessageId.getNextAvailableId();
            String messageName = eipClient.getUniqueIOMessageName(messageList.apply(AdcEthernetIPMessage.MessageType.IO_MSG), messageId, c);
            AdcEthernetIPIOMessage msg = new AdcEthernetIPIOMessage(messageName, messageId, c);
            EipIoMessagePanel ioPanel = new EipIoMessagePanel(msg);
            addMessageTab(ioPanel);
            structurePanel.refreshStructure();
            getMessageTabs().forEach(m -> m.refresh());
        };


        Vector<Action> actions = new Vector<>();
        EthernetIPDeviceTemplate.ConnectionStore database = eipClient.getConnectionStore();

        // Menu action whose enabled state is computed from the can-add flags each time it is
        // asked, so the menu follows the current counts without any setEnabled calls. The tooltip
        // text describes the limit and is set whatever the state.
        class ViewAction extends AbstractAction {

            ActionListener listener;
            boolean io;

            ViewAction(String label, boolean io, ActionListener l) {
                super(label);
                this.io = io;
                listener = l;
                putValue("ShortDescription", io ? "Maximum Allowable IO Messages Defined" : "Maximum Allowable Explicit Messages Defined");
            }

            @Override
            public boolean isEnabled() {
                return io ? canAddIoMessage : canAddExplicitMessage;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }

            /**
             * Returns the NAME value, so anything that renders the action through toString shows
             * its label.
             */
            @Override
            public String toString() {
                return (String) this.getValue(Action.NAME);
            }
        }

        // Without a connection store, only the generic IO and explicit entries are offered.
        if (database != null) {

            for(EthernetIPDeviceTemplate.Connection c: database.getConnections())
                actions.add(new ViewAction("Add '" + c.getName() + "' Message", true, l->addIoAction.accept(c)));

        }

        actions.add(new ViewAction("Add IO Message", true, l->addIoAction.accept(null)));

        // The explicit path follows the IO path but refreshes only the structure panel, not the
        // other tabs.
        actions.add(new ViewAction("Add Explicit Message", false, l->
        {
            Integer messageId = AdcEthernetIPDevice.EIPDeviceMessageId.getNextAvailableId();
            String messageName = eipClient.getUniqueExpMessageName(messageList.apply(AdcEthernetIPMessage.MessageType.EXP_MSG), messageId);
            AdcEthernetIPExpMessage msg = new AdcEthernetIPExpMessage(messageName, messageId);
            EipExplicitMessagePanel expPanel = new EipExplicitMessagePanel(msg);
            addMessageTab(expPanel);
            structurePanel.refreshStructure();
        }));


        return actions;
    }


    /**
     * Rebuilds the message area from the given list. It wires tab closing to removeMessageTab,
     * turns existing messages into tabs up to the combined limit, marks their ids in use and sets
     * the can-add flags. Finally it attaches the add button.
     */
    private void populateMessages(List<? extends AdcEthernetIPMessage> messages)
    {
        messagesPanel.removeAll();


        messageTabs.setShowCloseButtonOnTab(true);
        messageTabs.setShowCloseButtonOnSelectedTab(true);

        // The event source is the closed tab's component, cast to the editor so its message can be
        // released.
        messageTabs.setCloseAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                removeMessageTab((EthernetIpMessageEditor) ev.getSource());
            }
        });


        // Both flags start true, so with no messages both add entries are enabled.
        canAddIoMessage = true;
        canAddExplicitMessage = true;
        emptyTabPanel.add(new JLabel("<html><b>No messages have been defined </b></html/>", SwingConstants.CENTER));
        messagesPanel.add(messageTabs, BorderLayout.CENTER);

        if (messages != null && !messages.isEmpty()) {

            // At most 8 messages in total, IO and explicit combined
            for (AdcEthernetIPMessage message : messages) {

                // Messages past the eighth, and messages whose id fails isValid, get no tab. For
                // example, a client with 10 valid messages shows only the first 8.
                if (ioMessageCount + explicitMessageCount < 8) {
                    AdcEthernetIPDevice.EIPDeviceMessageId id = AdcEthernetIPDevice.EIPDeviceMessageId.getDeviceMessage(message.getMessageId());

                    if (id.isValid()) {
                        id.setInUse();

                        if (message.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG) {
                            if (ioMessageCount < 8)
                                addMessageTab(new EipIoMessagePanel((AdcEthernetIPIOMessage) message));
                        } else if (message.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG) {
                            if (explicitMessageCount < 8)
                                addMessageTab(new EipExplicitMessagePanel((AdcEthernetIPExpMessage) message));
                        }
                    }
                }
            }

            // Flags are recomputed from the counts, and the combined check wins. For example, 5 IO
            // and 3 explicit messages make 8, so both flags become false.
            if (ioMessageCount < 8)
                canAddIoMessage = true;

            if (explicitMessageCount < 8)
                canAddExplicitMessage = true;

            if (ioMessageCount + explicitMessageCount >= 8){
                canAddIoMessage = false;
                canAddExplicitMessage = false;
            }

            // addMessageTab selected each inserted tab, so this returns the selection to the first
            // tab.
            if (messageTabs.getTabCount() > 1)
                messageTabs.setSelectedIndex(0);


        } else {
            // With no messages, the placeholder is the only tab and cannot be closed.
            messageTabs.addTab( "<html>&nbsp;&nbsp;&nbsp;</html/>", emptyTabPanel );
            messageTabs.setTabClosableAt(0, false);
        }


        // The add button sits before the tabs and opens the action popup. The actions read the
        // flags live, so the menu stays current after later adds and removals.
        JButton button = new JButton(new ImageIcon(ResourceLoader.getResource("apps/images/add2.png")));
        SwingUiHelper.attachActionPopup(button, createAddMessageActions(), 20, true);
        messageTabs.setTabLeadingComponent(button);

    }

    /**
     * Adds an editor as a tab if the type and combined limits allow it. On success it bumps the
     * count, claims the message id, registers the name and inserts the tab at a position based on
     * the id. The can-add flags are updated even when nothing is added.
     */
    private void addMessageTab(EthernetIpMessageEditor messagePanel)
    {
        boolean added = false;
        AdcEthernetIPMessage msg = messagePanel.getMessage();

        if (msg.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG) {

            // Example: with 3 IO and 5 explicit messages the total is already 8, so nothing is
            // added and both flags go false.
            if ((ioMessageCount < 8) && ((ioMessageCount + explicitMessageCount) < 8)){
                added = true;
                ioMessageCount++;
            }

            // Checked after the increment. For example, going from 7 IO and 0 explicit to 8 IO
            // disables both types, because the combined total has reached 8.
            if ((ioMessageCount == 8) || ((ioMessageCount + explicitMessageCount) >= 8)){
                canAddIoMessage = false;
                canAddExplicitMessage = false;
            }

        } else if (msg.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG) {

            if ((explicitMessageCount < 8) && ((ioMessageCount + explicitMessageCount) < 8)) {
                added = true;
                explicitMessageCount++;
            }

            if ((explicitMessageCount == 8) || ((ioMessageCount + explicitMessageCount) >= 8)){
                canAddExplicitMessage = false;
                canAddIoMessage = false;
            }
        }

        if (added) {
            // Captured before the insert, so the code can tell whether the placeholder was
            // showing.
            Component first = messageTabs.getTabCount() > 0 ? messageTabs.getComponentAt(0) : null;
            AdcEthernetIPDevice.EIPDeviceMessageId.getDeviceMessage(msg.getMessageId()).setInUse();
            definedMessages.put(msg.getName(), msg);
            // Tab position is id minus one, capped at the current tab count. For example, id 5
            // with 2 tabs gives index 2, an append, while id 1 goes first.
            int idx = Math.min(msg.getMessageId() - 1, messageTabs.getTabCount());
            messageTabs.insertTab(messagePanel.getMessageName(), null, messagePanel, null, idx);
            messageTabs.setSelectedIndex(idx);

            // Whether the new tab went before or after the placeholder, it ends up at index 0 once
            // the placeholder is removed. Index 0 had been marked non-closable for the
            // placeholder, so it is made closable again.
            if (first == emptyTabPanel) {
                messageTabs.remove(emptyTabPanel);
                messageTabs.setTabClosableAt( 0, true );
            }

            owner.pack();
        }

    }

    /**
     * Undoes addMessageTab: it decrements the count, re-enables adding, frees the id, drops the
     * name and removes the tab. It restores the placeholder when no tab is left.
     */
    private void removeMessageTab(EthernetIpMessageEditor messagePanel)
    {
        AdcEthernetIPMessage msg = messagePanel.getMessage();

        if (msg.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG) {
            --ioMessageCount;
            // Once any message is removed the combined total is below 8, so both types become
            // addable again, subject to the per-type check.
            canAddIoMessage = true;

            if (explicitMessageCount < 8)
                canAddExplicitMessage = true;

        } else if (msg.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG){
            --explicitMessageCount;
            canAddExplicitMessage = true;

            if (ioMessageCount < 8)
                canAddIoMessage = true;
        }

        AdcEthernetIPDevice.EIPDeviceMessageId.getDeviceMessage(msg.getMessageId()).resetInUse();
        definedMessages.remove(messagePanel.getMessageName());
        messageTabs.remove(messagePanel);

        // Closing the last tab brings back the non-closable placeholder.
        if (messageTabs.getTabCount() == 0) {
            messageTabs.addTab( "<html>&nbsp;&nbsp;&nbsp;</html/>", emptyTabPanel );
            messageTabs.setTabClosableAt(0, false);
        }

        owner.pack();

    }

    /**
     * Covers only the device-level widgets and the structure panel. Message changes are found
     * separately in collectSettings through each editor's hasChanges and messagesChanged.
     */
    public boolean isModified()
    {
        return tcpConnectedField.isChanged()
                || vendorIdField.isChanged()
                || adapterNameField.isChanged()
                || byteSwapCheckBox.isModified()
                || deviceNameField.isModified()
                || ethernetPortField.isModified()
                || cipTimeoutField.isModified()
                || cipTimeoutCheckBox.isModified()
                || ipAddressField.isModified()
                || tcpErrorField.isChanged()
                || tcpPortField.isModified()
                || structurePanel.isModified();
    }

    @Override
    public boolean isVerifiable()
    {
        // Close any open popups before validating
        Stream.of(Window.getWindows()).filter(w-> w.getType() == Window.Type.POPUP).forEach(w->w.setVisible(false));
        // The name is checked after trimming and lower-casing. It must be non-empty and must
        // differ from every other device's name, skipping this client by id number. Example:
        // "Pump1" is rejected if another device is named "PUMP1"; a duplicate is reported as such.
        String newName = deviceNameField.getText().trim().toLowerCase();

        if (newName.isEmpty() ||
                PlcManager.getPlc().getEipDevices().stream().anyMatch(d->(d.getIdNumber() != eipClient.getIdNumber()) && d.getDeviceName().toLowerCase().equals(newName))){

            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                    newName.isEmpty() ? ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_NAME_REQUIRED") :
                            "The device name \"" + deviceNameField.getText().trim() + "\" is already used by another device.",
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));

            return false;
        }

        // A null result means the address is invalid; this method then returns false without
        // showing its own dialog.
        if (ipAddressField.getValidatedText(this) == null)
            return false;

        if (tcpPortField.getText().isEmpty()) {

            Dialogs.showError(SwingUtilities.getWindowAncestor(this),
                    ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_ADDR_REQUIRED"),
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));

            return  false;
        }

        // allMatch stops at the first editor that fails verify, and returns true when there are no
        // editor tabs.
        return getMessageTabs().allMatch(m->m.verify());
    }

    /**
     * Copies the client's values into the widgets, then resets both message maps. originalMessages
     * gets the client's messages, and definedMessages stays empty until populateMessages adds
     * tabs. A null message list leaves originalMessages empty.
     */
    private void loadFromClient()
    {
        structurePanel.setValue(eipClient.getStructureName());
        structurePanel.setTag(getStructureTypeName());
        structurePanel.setUsingStructure(eipClient.isUsingStructure());
        deviceNameField.setValue(eipClient.getDeviceName());
        tcpConnectedField.setValue(eipClient.getTCPConnectedBit());
        vendorIdField.setValue(eipClient.getVendorId());
        adapterNameField.setValue(eipClient.getAdapterName());
        tcpErrorField.setValue(eipClient.getTcpIpError());
        ethernetPortField.setValue(eipClient.getEthernetPortName());
        ipAddressField.setValue(eipClient.getSlaveIpAddress());
        tcpPortField.setValue(Integer.valueOf(eipClient.getTcpPort()));
        byteSwapCheckBox.setValue(Boolean.valueOf(eipClient.getByteSwap()));
        cipTimeoutField.setValue(Integer.valueOf(eipClient.getCIPSessionTimeout()));
        cipTimeoutCheckBox.setValue(Boolean.valueOf(eipClient.getAllowCIPTimeout()));
        // Mirrors the loaded checkbox value, cast to Boolean, onto the timeout field.
        cipTimeoutField.setEnabled((Boolean) cipTimeoutCheckBox.getValue());
        ArrayList<AdcEthernetIPMessage> messages = eipClient.getMessages();

        definedMessages.clear();
        originalMessages.clear();

        if (messages != null) {
            messages.forEach(m -> originalMessages.put(m.getName(), m));
        }
    }

    /**
     * The four status-tag selectors followed by the editors of every message tab, in tab order;
     * getConfigItems returns the same list.
     */
    @Override
    public List<ConfigItem> getEditors()
    {
        ArrayList<ConfigItem> fields = new ArrayList<>();
        fields.add(tcpConnectedField);
        fields.add(vendorIdField);
        fields.add(adapterNameField);
        fields.add(tcpErrorField);

        getMessageTabs().forEach(m -> fields.addAll(m.getEditors()));

        return fields;
    }


    @Override
    public StructureChooserPanel getStructure()
    {
        return structurePanel;
    }

    /**
     * Casts the value to String and trims it, so it expects a non-null text value.
     */
    public String getDeviceName()
    {
        return ((String) deviceNameField.getValue()).trim();
    }

    /**
     * Both maps are assigned only at their declaration, so the identity test is false here and the
     * result rests on HashMap equality of names and messages. For example, adding a message and
     * then closing it leaves the maps equal, so this returns false.
     */
    private boolean messagesChanged()
    {
        return (definedMessages == originalMessages ||
                (definedMessages != null && (!definedMessages.equals(originalMessages))));

    }

    /**
     * Fills targetMap and returns it. Editors with changes add their own entries. The device
     * entry, keyed by eipClient, holds only modified fields under property-name keys, plus the
     * whole message list when the set of messages differs. The device entry is added only if
     * something changed.
     */
    public HashMap<ModelObject, HashMap<String, Object>> collectSettings(HashMap<ModelObject, HashMap<String, Object>> targetMap)
    {
        HashMap<String, Object> deviceData = new HashMap<>();

        boolean changed = isModified();

        if (changed)
        {
            if (tcpConnectedField.isChanged())
                deviceData.put("TCPConnectedBit", tcpConnectedField.getValue());

            if (vendorIdField.isChanged())
                deviceData.put("VendorId", vendorIdField.getValue());

            if (adapterNameField.isChanged())
                deviceData.put("AdapterName", adapterNameField.getValue());

            if (tcpErrorField.isChanged())
                deviceData.put("TcpIpError", tcpErrorField.getValue());


            if (deviceNameField.isModified())
                deviceData.put("DeviceName", ((String) deviceNameField.getValue()).trim());


            if (ethernetPortField.isModified())
                deviceData.put("EthernetPortName", ethernetPortField.getValue());

            if (ipAddressField.isModified())
                deviceData.put("SlaveIpAddress", ipAddressField.getValue());

             if (tcpPortField.isModified())
                deviceData.put("TcpPort", tcpPortField.getValue());

              if (byteSwapCheckBox.isModified())
                deviceData.put("ByteSwap", byteSwapCheckBox.getValue());

             if (cipTimeoutCheckBox.isModified())
                deviceData.put("AllowCIPTimeout", cipTimeoutCheckBox.getValue());

            if (cipTimeoutField.isModified())
                deviceData.put("CIPSessionTimeout", cipTimeoutField.getValue());


            if (structurePanel.isModified())
                deviceData.put("StructureName", structurePanel.getValue());

            // Written whenever the structure option exists, even if unchanged, but only when some
            // device field changed.
            if (structurePanel.hasStructureOption())
                deviceData.put("UsingStructure", structurePanel.isUsingStructure());
        }

        // Message editors report their changes whether or not any device field changed.
        getMessageTabs().filter(p->p.hasChanges()).forEach(p->p.collectValues(targetMap));

        boolean messagesChanged = messagesChanged();

        // The list is sorted by the messages' natural ordering, so the message type must be
        // Comparable.
        if (messagesChanged)
            deviceData.put("Messages", definedMessages.values().stream().sorted().collect(Collectors.toList()));

        if (messagesChanged || changed)
            targetMap.put(eipClient, deviceData);

        return targetMap;
    }

    /**
     * Builds a fresh stream of the tab pane's children in tab order, keeping only message editors
     * and so skipping the placeholder.
     */
    private Stream<EthernetIpMessageEditor> getMessageTabs()
    {
        return Stream.of(messageTabs.getComponents()).filter(c->c instanceof EthernetIpMessageEditor).map(c->(EthernetIpMessageEditor) c);
    }

    /**
     * Turns each map entry into one EthernetIpDeviceEdit, performed and posted inside a single
     * undo group. Returns true only when there was something to save.
     */
    public boolean saveSettings()
    {
        HashMap<ModelObject, HashMap<String, Object>> settings = collectSettings(new HashMap<>());

        if (settings.size() > 0)
        {
            UndoHistory.beginGroup();

            settings.forEach((k,v)-> {
                UndoHistory.performAndPost(new EthernetIpDeviceEdit(eipClient, k, v));
            });

            UndoHistory.endGroup();
            return true;
        }

        return false;
    }

    /**
     * Structure changes need no action in this panel.
     */
    @Override
    public void onStructureChanged(StructureChooserPanel p) {


    }

    /**
     * Editable state is not applied to any widget here.
     */
    @Override
    public void setUsingStructure(boolean b) {


    }

    @Override
    public Collection<? extends ConfigItem> getElements()
    {
        return getEditors();
    }

    @Override
    public TagNameDictionary getStructureField()
    {
        return AppContext.getTagDictionary();
    }

    /**
     * Casts the model definition to ExternalDeviceModelDef and returns the enum name of its
     * structure type; loadFromClient passes it to the structure panel as the tag.
     */
    @Override
    public String getStructureTypeName()
    {
        return ((AdcModuleDefine.ExternalDeviceModelDef) eipClient.getModelDef()).getStructureType().name();
    }

    /**
     * Lays out the grid. Row 0 holds the structure chooser. Row 1 has the device fields on the
     * left and the status tags on the right. Rows 2 and 3 hold the CIP timeout row and the byte
     * swap box, and row 4 the EDS name when a connection store exists. Row 5 holds the message
     * area, the only cell with weights, so it takes the extra space.
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());

        structurePanel = new StructureChooserPanel(this);
        add(structurePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

        devicePanel = new JPanel(new GridBagLayout());
        add(devicePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

        JLabel deviceNameLabel = new JLabel("Device Name");
        devicePanel.add(deviceNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        deviceNameField = new NameField();
        deviceNameField.setColumns(12);
        devicePanel.add(deviceNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel ethernetPortLabel = new JLabel("Ethernet Port");
        devicePanel.add(ethernetPortLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        ethernetPortField = new ValueComboBox();
        devicePanel.add(ethernetPortField, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel ipAddressLabel = new JLabel("IP Address");
        devicePanel.add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        ipAddressField = new IpAddressField();
        devicePanel.add(ipAddressField, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel tcpPortLabel = new JLabel("TCP Port Number");
        devicePanel.add(tcpPortLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        // Port numbers are limited to 1 through 65535.
        tcpPortField = new NumberField(false, 1, 65535);
        tcpPortField.setColumns(6);
        devicePanel.add(tcpPortField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel tcpPanel = new JPanel(new GridBagLayout());
        // The 80-pixel left inset keeps the status-tag column apart from the device fields.
        add(tcpPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 80, 5, 0), 0, 0));

        JLabel tcpConnectedLabel = new JLabel("TCP Connected");
        tcpPanel.add(tcpConnectedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        tcpConnectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        tcpConnectedField = new TagSelectorField();
        tcpPanel.add(tcpConnectedField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel adapterNameLabel = new JLabel("Adapter Name");
        tcpPanel.add(adapterNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        adapterNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        adapterNameField = new TagSelectorField();
        tcpPanel.add(adapterNameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel vendorIdLabel = new JLabel("Vendor ID");
        tcpPanel.add(vendorIdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        vendorIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        vendorIdField = new TagSelectorField();

        tcpPanel.add(vendorIdField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        JLabel tcpErrorLabel = new JLabel("TCP/IP Error");
        tcpPanel.add(tcpErrorLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        tcpErrorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tcpErrorLabel.setToolTipText("");

        tcpErrorField = new TagSelectorField();
        tcpPanel.add(tcpErrorField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel cipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        add(cipPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        cipTimeoutCheckBox = new CheckBoxField("Close unused CIP Session after");
        cipPanel.add(cipTimeoutCheckBox);

        cipPanel.add(Box.createHorizontalStrut(5));

        cipTimeoutField = new NumberField();
        cipTimeoutField.setColumns(4);
        cipPanel.add(cipTimeoutField);

        cipPanel.add(Box.createHorizontalStrut(5));

        secsLabel = new JLabel("secs");
        cipPanel.add(secsLabel);

        byteSwapCheckBox = new CheckBoxField("Swap Byte Order");
        add(byteSwapCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));


        EthernetIPDeviceTemplate.ConnectionStore edsDatabase = eipClient.getConnectionStore();

        if (edsDatabase != null) {
            add(new JLabel("From EDS: " + edsDatabase.getName()), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        }

        // Left empty here; populateMessages fills it with the tab pane.
        messagesPanel = new JPanel(new BorderLayout());
        add(messagesPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    }


}
