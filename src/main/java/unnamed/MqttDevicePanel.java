/*
 * Edits the settings of one MQTT client device in a Swing panel: connection fields,
 * authentication, last-will message, status tags, and one tab per subscriber or publisher message.
 * The constructor only lays out the widgets. setupComponents must be called afterwards to bind the
 * tag pickers, load the client's values and build the message tabs. Adding and removing tabs keeps
 * subscriberCount and publisherCount in step with the tabs, and message ids are taken from and
 * returned to per-class allocators. isVerifiable checks the fields and every message panel, and
 * save gathers only modified values through collectSettings and applies them as one undo group.
 */
package unnamed;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcMQTTDevice;
import com.renlalio.common.model.plc.AdcMQTTPublisher;
import com.renlalio.common.model.plc.AdcMQTTSession;
import com.renlalio.common.model.plc.AdcMQTTSubscriber;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MqttDevicePanel extends JPanel
    implements ModuleConfigurable, com.renlalio.common.model.StructureNode {

  /**
   * Must run after the constructor, because every field it touches is created in buildUi. It fills
   * the fields from the model before creating the message tabs, and only then initializes each
   * message panel.
   */
  public void setupComponents() {
    // Connect QoS offers only the values 0 and 1.
    qosField.setItems(Arrays.asList(new Integer[] { 0, 1 }));

    TagNameDictionary tagNames = ProjectManager.getTagnameDictionary();
    // The connected and error tag pickers accept only boolean output tags; the error code picker
    // below accepts integer output tags.
    TagFilter filter = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);
    this.connectedBitField.bind(tagNames, filter);
    this.connectedBitField.setName("Connnected");
    this.connectedBitField.setLabel("Connected");
    this.errorBitField.bind(tagNames, filter);
    this.errorBitField.setName("Error");
    this.errorBitField.setLabel("Error");

    filter = new TagFilter(ItemKind.INTEGER_OUT, false, false);
    this.errorCodeField.bind(tagNames, filter);
    this.errorCodeField.setName("Error Code");
    this.errorCodeField.setLabel("ErrorCode");

    this.deviceNameField.setMaxLength(16);

    this.usernameField.setMaxLength(128);
    // The username and password controls follow the authentication checkbox. populateFields sets
    // their initial state, and isVerifiable requires them only while they are enabled.
    this.authenCheckBox.addActionListener((event) -> {
      Stream.of(new JComponent[]{this.usernameLabel, this.usernameField, this.passwordLabel, this.passwordField}).forEach((component) -> component.setEnabled(this.authenCheckBox.isSelected()));
    });

    this.populateFields();
    this.setupMessageTabs(this.mqttClient.getMessages());
    this.messageStream().forEach(MqttSessionPanel::onInit);

    // The last-will controls are enabled only while the last-will checkbox is selected. The first
    // call comes after populateFields, so it reflects the loaded checkbox value.
    List<JComponent> list = (List)Stream.of(new JComponent[]{this.topicField, this.topicLabel, this.payloadField, this.payloadLabel, this.retainTopicCheckBox}).collect(Collectors.toList());
    Consumer<Boolean> setLastWillEnabled = (enabled) -> {
      list.forEach((comp) -> comp.setEnabled(enabled));
    };
    setLastWillEnabled.accept(this.lastWillCheckBox.isSelected());
    this.lastWillCheckBox.addActionListener((event) -> {
      setLastWillEnabled.accept(this.lastWillCheckBox.isSelected());
    });

    this.structureField.refreshStructure();
    this.tcpPortField.setMin(1);
    this.tcpPortField.setMax(65535);
    // These limits replace the 1 to 65535 range the keep alive field was constructed with,
    // matching its 10 to 60 second label.
    this.keepAliveField.setMin(10);
    this.keepAliveField.setMax(60);
  }

  /**
   * Builds a popup with Subscriber and Publisher entries, each disabled with a tooltip once its
   * limit is reached. When withDelete is true it adds an entry that deletes the invoker's tab, so
   * the invoker must then be a MqttSessionPanel.
   */
  private void showAddMenu(Component invoker, int x, int y, boolean withDelete) {
    JPopupMenu menu = new JPopupMenu();
    // Evaluated when an entry is chosen, so the names reflect the tabs at that moment, and the
    // placeholder is skipped.
    Supplier<List<String>> messageNames = () -> {
      return Stream.of(this.tabs.getComponents()).filter((component) -> {
        return component instanceof MqttSessionPanel;
      }).map((component) -> {
        return ((MqttSessionPanel)component).getMessageName();
      }).collect(Collectors.toList());
    };

    // Only one subscriber may exist; ViewAction additionally ANDs in a cap on the combined message
    // count.
    boolean canAdd = subscriberCount<1;
    menu.add(new ViewAction(this, "Subscriber", canAdd, canAdd?null: "Maximum Allowable Subscribers Defined"){
      @Override
      public void actionPerformed(ActionEvent event) {
        // Takes the next free id from the subscriber allocator and builds a name unique among the
        // current message names. It then adds the tab and refreshes the structure chooser.
        int nextAvailableId = MqttDevicePanel.this.messageIds.get(AdcMQTTSubscriber.class).getNextAvailableId();
        AdcMQTTSubscriber subscriber = new AdcMQTTSubscriber(mqttClient.getUniqueSubMessageName((List)messageNames.get(), nextAvailableId), nextAvailableId);
        MqttDevicePanel.this.addMessageTab(new MqttSubscriberPanel(subscriber));
        structureField.refreshStructure();
      }
    });

    // Up to three publishers may exist.
    canAdd = publisherCount<3;
    menu.add(new ViewAction(this, "Publisher", canAdd, canAdd?null: "Maximum Allowable Publishers Defined"){
      @Override
      public void actionPerformed(ActionEvent event) {
        // Same steps as the subscriber entry, using the publisher allocator and name scheme.
        int nextAvailableId = MqttDevicePanel.this.messageIds.get(AdcMQTTPublisher.class).getNextAvailableId();
        AdcMQTTPublisher publisher = new AdcMQTTPublisher(mqttClient.getUniquePubMessageName((List)messageNames.get(), nextAvailableId), nextAvailableId);
        MqttDevicePanel.this.addMessageTab(new MqttPublisherPanel(publisher));
        structureField.refreshStructure();
      }
    });

    if (withDelete) {
      menu.addSeparator();
      String messageName = ((MqttSessionPanel)invoker).getMessageName();
      // The action goes through removeMessageTab, which frees the message id and restores the
      // placeholder when the last tab goes.
      menu.add(new ViewAction(this, "Delete '" + messageName + "' Message", true, (String)null) {
        @Override
        public void actionPerformed(ActionEvent event) {
          MqttDevicePanel.this.removeMessageTab((JPanel)invoker);
        }
      });
    }

    menu.show(invoker, x, y);
  }

  private void setupMessageTabs(List<? extends AdcMQTTSession> sessions) {
    // Right-click handling happens on mouse release, or on a press that is the platform popup
    // trigger. A release over any tab first selects it. If it is the popup trigger on a real
    // message tab, the menu opens with a delete entry for that tab, 24 pixels above the pointer.
    // A release outside any tab gives index -1 and is ignored.
    this.tabs.addMouseListener(new PopupTriggerAdapter() {
      @Override
      public void mouseReleased(MouseEvent event) {
        int tabIndex = MqttDevicePanel.this.tabs.indexAtLocation(event.getX(), event.getY());
        if (tabIndex >= 0) {
          if (tabIndex != MqttDevicePanel.this.tabs.getSelectedIndex()) {
            MqttDevicePanel.this.tabs.setSelectedIndex(tabIndex);
          }

          if (event.isPopupTrigger() && MqttDevicePanel.this.tabs.getSelectedComponent() != MqttDevicePanel.this.placeholderPanel) {
            Component selected = MqttDevicePanel.this.tabs.getSelectedComponent();
            MqttDevicePanel.this.showAddMenu(selected, event.getX(), event.getY() - 24, true);
          }

        }
      }
    });
    this.placeholderPanel.add(new JLabel("<html><b>No messages have been defined </b></html/>", SwingConstants.CENTER));
    // Each stored message becomes a subscriber or publisher tab according to its session type; any
    // type other than SUB is treated as a publisher. With null or empty input, only the
    // placeholder tab is shown.
    if (sessions != null && !sessions.isEmpty()) {
      Iterator it = sessions.iterator();

      while(it.hasNext()) {
        AdcMQTTSession session = (AdcMQTTSession)it.next();
        if (session.getMessageType() == AdcMQTTSession.SessionType.SUB) {
          this.addMessageTab(new MqttSubscriberPanel((AdcMQTTSubscriber)session));
        } else {
          this.addMessageTab(new MqttPublisherPanel((AdcMQTTPublisher)session));
        }
      }
    } else {
      this.tabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.placeholderPanel);
    }

    // The add button sits ahead of the tabs and opens the menu without a delete entry, whatever
    // tab is selected.
    JButton addButton = new JButton(new ImageIcon(ResourceLoader.getResource("apps/images/add2.png")));
    addButton.addActionListener((event) -> {
      this.showAddMenu(this.tabs.getSelectedComponent(), addButton.getX(), addButton.getY() - 5, false);
    });
    this.tabs.setTabLeadingComponent(addButton);
    // Repacks the window so it resizes to fit the tabs just created.
    this.parentWindow.pack();
    this.parentWindow.repaint();
  }

  /**
   * Inserts the panel as a tab in sorted position, updates the matching type counter and selects
   * the new tab. Both counts are checked before the increment, so the placeholder is removed only
   * when the first message is added.
   */
  private void addMessageTab(MqttSessionPanel panel) {
    if (this.subscriberCount + this.publisherCount == 0) {
      this.tabs.remove(this.placeholderPanel);
    }

    AdcMQTTSession session = panel.getSession();
    if (session.getMessageType() == AdcMQTTSession.SessionType.SUB) {
      ++this.subscriberCount;
    } else {
      ++this.publisherCount;
    }

    // Tabs are ordered by first letter descending, then alphabetically
    Comparator<String> comparator = (first, second) -> {
      return first.charAt(0) - second.charAt(0) != 0 ? second.charAt(0) - first.charAt(0) : first.compareTo(second);
    };
    List<String> titles = (List)IntStream.range(0, this.tabs.getTabCount()).mapToObj((tabIndex) -> {
      return this.tabs.getTitleAt(tabIndex);
    }).collect(Collectors.toList());
    String name = session.getName();
    // For a name not present, Collections.binarySearch returns minus the insertion point minus
    // one, so negating and subtracting one gives the insertion point. Example: with titles [Sub_A,
    // Pub_B] and name Sub_B, Sub_A shares the first letter and sorts earlier, and Pub_B has a
    // lower first letter and sorts later. The insertion point is therefore 1. The search assumes
    // the titles already follow the comparator's order.
    int index = -Collections.binarySearch(titles, name, comparator) - 1;
    this.tabs.insertTab(name, (Icon)null, panel, (String)null, index);
    this.tabs.setSelectedIndex(index);
    this.parentWindow.pack();
    this.parentWindow.repaint();
  }

  /**
   * Reverses addMessageTab. The panel must be a MqttSessionPanel, and its session's runtime class
   * must be a key of messageIds, so the id goes back to the allocator it came from and can be
   * handed out again.
   */
  private void removeMessageTab(JPanel panel) {
    AdcMQTTSession session = ((MqttSessionPanel)panel).getSession();
    if (session.getMessageType() == AdcMQTTSession.SessionType.SUB) {
      --this.subscriberCount;
    } else {
      --this.publisherCount;
    }

    this.messageIds.get(session.getClass()).free(session.getMessageId());
    this.tabs.remove(panel);
    // When the last tab goes, the placeholder returns so the pane is never empty. Both counters
    // are then zero, so the next add removes it again.
    if (this.tabs.getTabCount() == 0) {
      this.tabs.addTab("<html>&nbsp;&nbsp;&nbsp;</html/>", this.placeholderPanel);
    }

    this.parentWindow.pack();
    this.parentWindow.repaint();
  }

  /**
   * True if any device-level field reports a modification. Message panels are not consulted here;
   * collectSettings checks them separately.
   */
  private boolean hasChanges() {
    return this.connectedBitField.isChanged() || this.deviceNameField.isModified() || this.qosField.isModified() || this.usernameField.isModified() || this.passwordField.isModified() || this.authenCheckBox.isModified() || this.ipSelectionField.isModified() || this.ipAddressField.isModified() || this.brokerNameField.isModified() || this.tcpPortField.isModified() || this.structureField.isModified() || this.keepAliveField.isModified() || this.errorBitField.isChanged() || this.errorCodeField.isChanged() || this.lastWillCheckBox.isModified() || this.retainTopicCheckBox.isModified() || this.topicField.isModified() || this.payloadField.isModified();
  }

  @Override
  public boolean isVerifiable() {
    // Commits any cell still being edited in a message table, so its value is verified rather than
    // left pending.
    this.stopTableEditing();
    String errorTitle = ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR");
    Window owner = SwingUtilities.getWindowAncestor(this);

    // Checks run in a fixed order and stop at the first failure, which shows an error dialog with
    // a title from the resource bundle and returns false.
    if (this.deviceNameField.getValue().toString().trim().isEmpty()) {
      Dialogs.showError(owner, "Device name must not be empty", errorTitle);
      return false;
    } else {
      // The IP address and server name are required only while enabled, and the radio group
      // listener in buildUi ties that to the selection. A null validated address means the text
      // was rejected.
      if (this.ipAddressField.isEnabled()) {
        String ipAddress = this.ipAddressField.getValidatedText(this);
        if (ipAddress == null) {
          return false;
        }
      }

      if (this.brokerNameField.isEnabled() && this.brokerNameField.getValue().toString().trim().isEmpty()) {
        Dialogs.showError(owner, "Server name must not be empty", errorTitle);
        return false;
      } else if (this.tcpPortField.getText().isEmpty()) {
        Dialogs.showError(owner, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "DEVICE_ADDR_REQUIRED"), errorTitle);
        return false;
      } else if (this.usernameField.isEnabled() && this.usernameField.getValue().toString().trim().isEmpty()) {
        Dialogs.showError(owner, "Username must not be empty", errorTitle);
        return false;
      } else if (this.passwordField.isEnabled() && this.passwordField.getValue().toString().isEmpty()) {
        Dialogs.showError(owner, "Password must not be empty", errorTitle);
        return false;
      } else if (this.lastWillCheckBox.isSelected()) {
        if (this.topicField.getValue().toString().trim().isEmpty()) {
          Dialogs.showError(owner, "Topic not be empty", errorTitle);
          return false;
        } else if (this.payloadField.getValue().toString().trim().isEmpty()) {
          Dialogs.showError(owner, "Payload must not be empty", errorTitle);
          return false;
        } else {
          // allMatch stops at the first panel whose verify fails, and returns true when there are
          // no message panels.
          return this.messageStream().allMatch((cg -> cg.verify()));
        }
      } else {
        return this.messageStream().allMatch((cg -> cg.verify()));
      }
    }
  }

  /**
   * Copies every stored client value into its field. It then sets the enabled state of the
   * authentication controls directly from the stored flag instead of relying on the checkbox
   * listener.
   */
  private void populateFields() {
    this.structureField.setDefaultValue(this.mqttClient.getStructureName());
    this.structureField.setTag(this.getStructureTypeName());
    this.structureField.setUsingStructure(this.mqttClient.isUsingStructure());
    this.deviceNameField.setValue(this.mqttClient.getDeviceName());
    this.connectedBitField.setValue(this.mqttClient.getConnectedBit());
    this.errorBitField.setValue(this.mqttClient.getErrorBit());
    this.errorCodeField.setValue(this.mqttClient.getErrorCode());
    this.qosField.setValue(this.mqttClient.getQos());
    this.ipSelectionField.setValue(this.mqttClient.getIpSelection());
    this.ipAddressField.setValue(this.mqttClient.getSlaveIpAddress());
    this.brokerNameField.setValue(this.mqttClient.getBrokerName());
    this.tcpPortField.setValueChecked(this.mqttClient.getTcpPort());
    this.keepAliveField.setValueChecked(this.mqttClient.getKeepAlive());
    this.usernameField.setValue(this.mqttClient.getUsername());
    this.passwordField.setText(this.mqttClient.getPassword());
    boolean authenUsed = this.mqttClient.getAuthenUsed();
    this.authenCheckBox.setValue(authenUsed);
    Stream.of(new JComponent[]{this.usernameLabel, this.usernameField, this.passwordLabel, this.passwordField}).forEach((component) -> {
      component.setEnabled(authenUsed);
    });
    this.passwordField.setEnabled(authenUsed);
    this.lastWillCheckBox.setValue(this.mqttClient.getCkboxLastWill());
    this.retainTopicCheckBox.setValue(this.mqttClient.getCkboxRetainWill());
    this.topicField.setValue(this.mqttClient.getTopicField());
    this.payloadField.setValue(this.mqttClient.getPayloadField());
  }

  @Override
  public List<ConfigItem> getEditors() {
    this.stopTableEditing();
    ArrayList<ConfigItem> editors = new ArrayList<ConfigItem>();
    editors.add(this.connectedBitField);
    editors.add(this.errorBitField);
    editors.add(this.errorCodeField);
    this.messageStream().forEach((cg) -> {
      editors.addAll(cg.getEditors());
    });
    return editors;
  }

  @Override
  public StructureChooserPanel getStructure() {
    return this.structureField;
  }

  /**
   * The field value must be a String; surrounding spaces are removed.
   */
  public String getDeviceName() {
    return ((String) this.deviceNameField.getValue()).trim();
  }

  /**
   * Adds to and returns the given map. The client's entry holds only modified device settings,
   * under the model's property keys with text values trimmed. Each message panel that has fields
   * adds its own entries as well.
   */
  public HashMap<EditableModel, HashMap<String, Object>> collectSettings(HashMap<EditableModel, HashMap<String, Object>> changes) {
    HashMap<String, Object> settings = new HashMap<String, Object>();
    if (this.hasChanges()) {
      if (this.connectedBitField.isChanged()) {
        settings.put("ConnectedBit", this.connectedBitField.getValue());
      }
      if (this.errorBitField.isChanged()) {
        settings.put("ErrorBit", this.errorBitField.getValue());
      }
      if (this.errorCodeField.isChanged()) {
        settings.put("ErrorCode", this.errorCodeField.getValue());
      }
      if (this.deviceNameField.isModified()) {
        settings.put("DeviceName", ((String) this.deviceNameField.getValue()).trim());
      }
      if (this.qosField.isModified()) {
        settings.put("Qos", this.qosField.getValue());
      }
      if (this.ipSelectionField.isModified()) {
        settings.put("IpSelection", this.ipSelectionField.getValue());
      }
      if (this.ipAddressField.isModified()) {
        settings.put("SlaveIpAddress", this.ipAddressField.getValue());
      }
      if (this.brokerNameField.isModified()) {
        settings.put("BrokerName", ((String) this.brokerNameField.getValue()).trim());
      }
      if (this.tcpPortField.isModified()) {
        settings.put("TcpPort", this.tcpPortField.getValue());
      }
      if (this.keepAliveField.isModified()) {
        settings.put("Keep Alive Time", this.keepAliveField.getValue());
      }
      if (this.authenCheckBox.isModified()) {
        settings.put("AuthenUsed", this.authenCheckBox.getValue());
      }
      if (this.usernameField.isModified()) {
        settings.put("Username", ((String) this.usernameField.getValue()).trim());
      }
      if (this.passwordField.isModified()) {
        settings.put("Password", this.passwordField.getValue());
      }
      if (this.structureField.isModified()) {
        settings.put("StructureName", this.structureField.getValue());
      }
      // UsingStructure is written whenever the structure option exists, not only when it changed,
      // so any other device change also carries it.
      if (this.structureField.hasStructureOption()) {
        settings.put("UsingStructure", this.structureField.isUsingStructure());
      }
      if (this.lastWillCheckBox.isModified()) {
        settings.put("CkboxLastWill", this.lastWillCheckBox.getValue());
      }
      if (this.retainTopicCheckBox.isModified()) {
        settings.put("CkboxRetainWill", this.retainTopicCheckBox.getValue());
      }
      if (this.topicField.isModified()) {
        settings.put("TopicField", ((String) this.topicField.getValue()).trim());
      }
      if (this.payloadField.isModified()) {
        settings.put("PayloadField", ((String) this.payloadField.getValue()).trim());
      }
    }

    // Only panels with at least one field contribute to messageChanges.
    HashMap messageChanges = new HashMap<>();
    this.messageStream().filter((MqttSessionPanel::hasAnyField)).forEach((cg) -> {
      cg.collectConfig(messageChanges);
    });
    // The full session list in tab order is sent when a message changed or when the number of tabs
    // differs from the stored count. Example: deleting one of two stored messages leaves one tab,
    // and 1 differs from 2, so Messages is set even with no field edits.
    if (!messageChanges.isEmpty() || this.mqttClient.getMessages().size() != this.messageStream().count()) {
      changes.putAll(messageChanges);
      settings.put("Messages", this.messageStream().map((MqttSessionPanel::getSession)).collect(Collectors.toList()));
    }

    // The client gets an entry only if some setting was collected, so an unchanged device adds
    // nothing.
    if (!settings.isEmpty()) {
      changes.put(this.mqttClient, settings);
    }

    return changes;
  }

  /**
   * Builds a fresh stream from the current tab components on each call, in tab order, skipping the
   * placeholder. A stream can be consumed only once, which is why callers such as collectSettings
   * call this repeatedly.
   */
  private Stream<MqttSessionPanel> messageStream() {
    return Stream.of(this.tabs.getComponents()).filter((component) -> {
      return component instanceof MqttSessionPanel;
    }).map((component) -> {
      return (MqttSessionPanel)component;
    });
  }

  /**
   * Stops editing on every message table that is mid-edit, so pending cell values are committed
   * before they are read or verified.
   */
  private void stopTableEditing() {
    this.messageStream().map((MqttSessionPanel::getTable)).filter((table) -> {
      return table.isEditing();
    }).forEach((table) -> {
      table.getCellEditor().stopCellEditing();
    });
  }

  /**
   * Returns true only when changes were found. Each changed element becomes a MqttDeviceEdit that
   * also carries the client, and all of them are posted between beginGroup and endGroup.
   */
  public boolean save() {
    HashMap<EditableModel, HashMap<String, Object>> changes = this.collectSettings(new HashMap<EditableModel, HashMap<String, Object>>());
    if (changes.size() > 0) {
      UndoHistory.beginGroup();
      BiConsumer<EditableModel, HashMap<String, Object>> biConsumer = (element, settings) -> {
        UndoHistory.performAndPost(new MqttDeviceEdit(this.mqttClient, element, settings));
      };
      changes.forEach(biConsumer);
      UndoHistory.endGroup();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onStructureChanged(StructureChooserPanel structure) {
  }

  @Override
  public void setUsingStructure(boolean readOnly) {
  }

  @Override
  public Collection<? extends ConfigItem> getElements() {
    return this.getEditors();
  }

  @Override
  public TagNameDictionary getStructureField() {
    return ProjectManager.getTagnameDictionary();
  }

  @Override
  public String getStructureTypeName() {
    // Requires the client's model definition to be an ExternalDeviceModelDef; the result is the
    // name of its structure type.
    return ((AdcModuleDefine.ExternalDeviceModelDef) this.mqttClient.getModelDef()).getStructureType().name();
  }

  /**
   * Creates and lays out all widgets in a grid. The structure chooser sits top right, connection
   * and authentication settings on the left, status tags and last-will controls on the right, and
   * the message tabs along the bottom. Numeric arguments are the standard Swing constants, for
   * example anchor 13 EAST, 17 WEST, 18 NORTHWEST, fill 3 VERTICAL, and FlowLayout 0 LEFT.
   */
  private void buildUi() {
    this.setLayout(new GridBagLayout());
    this.structureField = new StructureChooserPanel(this);
    this.add(this.structureField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
    JPanel settingsPanel = new JPanel(new GridBagLayout());
    this.add(settingsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));
    JPanel deviceNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    settingsPanel.add(deviceNamePanel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    deviceNamePanel.add(new JLabel("Device Name"));
    this.deviceNameField = new TextFieldBase();
    this.deviceNameField.setColumns(16);
    deviceNamePanel.add(this.deviceNameField);
    JPanel qosPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    settingsPanel.add(qosPanel, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    qosPanel.add(new JLabel("Connect QoS"));
    this.qosField = new ValueComboBox();
    qosPanel.add(this.qosField);
    JRadioButton ipRadio = new JRadioButton("Use IP Address");
    settingsPanel.add(ipRadio, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    JRadioButton serverNameRadio = new JRadioButton("Use Server Name");
    settingsPanel.add(serverNameRadio, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    // 0 selects the IP address, 1 the server name
    this.ipSelectionField.setItems(Arrays.asList(new JRadioButton[]{ipRadio, serverNameRadio}), Arrays.asList(new Integer[]{0, 1}));
    // Enables exactly one of the IP address and server name fields, depending on the selected
    // value.
    this.ipSelectionField.setListener((group, value) -> {
      boolean useIp = this.ipSelectionField.getValue().equals(0);
      this.ipAddressField.setEnabled(useIp);
      this.brokerNameField.setEnabled(!useIp);
    });
    this.ipAddressField = new IpAddressField();
    settingsPanel.add(this.ipAddressField, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.ipAddressField.setColumns(16);
    this.brokerNameField = new TextFieldBase();
    settingsPanel.add(this.brokerNameField, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.brokerNameField.setColumns(16);
    JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    settingsPanel.add(portPanel, new GridBagConstraints(0, 4, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    portPanel.add(new JLabel("TCP Port Number"));
    // The port field accepts 1 to 65535.
    this.tcpPortField = new NumberField(false, 1, 65535);
    this.tcpPortField.setColumns(6);
    portPanel.add(this.tcpPortField);
    JPanel keepAlivePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    settingsPanel.add(keepAlivePanel, new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    keepAlivePanel.add(new JLabel("Keep Alive Time (10-60 seconds)"));
    // Built with the same wide range as the port; setupComponents narrows it to 10 to 60.
    this.keepAliveField = new NumberField(false, 1, 65535);
    this.keepAliveField.setColumns(6);
    keepAlivePanel.add(this.keepAliveField);
    JPanel authPanel = new JPanel(new GridBagLayout());
    settingsPanel.add(authPanel, new GridBagConstraints(0, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.authenCheckBox = new CheckBoxField("Use Authentification");
    authPanel.add(this.authenCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    this.usernameLabel = new JLabel("Username");
    authPanel.add(this.usernameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.usernameField = new TextFieldBase();
    this.usernameField.setColumns(16);
    authPanel.add(this.usernameField, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 5, 0), 0, 0));
    this.passwordLabel = new JLabel("Password");
    authPanel.add(this.passwordLabel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.passwordField = new SecretTextField();
    this.passwordField.setColumns(16);
    authPanel.add(this.passwordField, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    JPanel statusPanel = new JPanel(new GridBagLayout());
    this.add(statusPanel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    JLabel connectedLabel = new JLabel("Connected");
    statusPanel.add(connectedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    // Right alignment keeps the status labels flush against their pickers.
    connectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    this.connectedBitField = new TagSelectorField();
    statusPanel.add(this.connectedBitField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    JLabel errorLabel = new JLabel("Error");
    statusPanel.add(errorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    errorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    this.errorBitField = new TagSelectorField();
    statusPanel.add(this.errorBitField, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    JLabel errorCodeLabel = new JLabel("Error Code");
    statusPanel.add(errorCodeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    errorCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    this.errorCodeField = new TagSelectorField();
    statusPanel.add(this.errorCodeField, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.lastWillCheckBox = new CheckBoxField("Last Will and Testament");
    statusPanel.add(this.lastWillCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    this.topicLabel = new JLabel("Topic");
    statusPanel.add(this.topicLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    this.topicField = new TextFieldBase();
    this.topicField.setColumns(17);
    statusPanel.add(this.topicField, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    this.payloadLabel = new JLabel("Payload");
    statusPanel.add(this.payloadLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    this.payloadField = new TextFieldBase();
    this.payloadField.setColumns(17);
    statusPanel.add(this.payloadField, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    this.retainTopicCheckBox = new CheckBoxField("Retain Topic");
    statusPanel.add(this.retainTopicCheckBox, new GridBagConstraints(0, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    // The tabs span both columns and take all extra width and height (weights 1, fill BOTH).
    this.add(this.tabs, new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Stores the window and client and creates one message id allocator per message class from the
   * client's stored messages. It then builds the widgets. Values and tabs are loaded later by
   * setupComponents.
   */
  public MqttDevicePanel(Window window, AdcMQTTClient mqttClient) {
    this.parentWindow = window;
    this.mqttClient = mqttClient;
    this.messageIds.put(AdcMQTTSubscriber.class, new AdcMQTTDevice.MQTTDeviceMessageId(mqttClient.getMessages(), AdcMQTTSubscriber.class, 1));
    this.messageIds.put(AdcMQTTPublisher.class, new AdcMQTTDevice.MQTTDeviceMessageId(mqttClient.getMessages(), AdcMQTTPublisher.class, 4));
    this.buildUi();
  }

  private AdcMQTTClient mqttClient = null;
  private Window parentWindow;
  /**
   * Holds one MqttSessionPanel per message, or only the placeholder panel when there are none.
   */
  private JideTabbedPane tabs = new JideTabbedPane();
  private JPanel placeholderPanel = new JPanel();
  /**
   * Count the subscriber and publisher tabs. They are changed only by addMessageTab and
   * removeMessageTab, and ViewAction in the same package reads them.
   */
  int subscriberCount = 0;
  int publisherCount = 0;
  /**
   * Maps each message class to the allocator that hands out and reclaims its message ids;
   * removeMessageTab looks it up by the session's runtime class.
   */
  private Map<Class<? extends AdcMQTTSession>, AdcMQTTDevice.MQTTDeviceMessageId> messageIds = new HashMap<>();
  private CheckBoxField authenCheckBox;
  private CheckBoxField lastWillCheckBox;
  private CheckBoxField retainTopicCheckBox;
  private TextFieldBase deviceNameField;
  private TextFieldBase brokerNameField;
  private TextFieldBase topicField;
  private TextFieldBase payloadField;
  private TextFieldBase usernameField;
  private ValueComboBox qosField;
  private IpAddressField ipAddressField;
  private JLabel topicLabel;
  private JLabel payloadLabel;
  private JLabel usernameLabel;
  private JLabel passwordLabel;
  private SecretTextField passwordField;
  private StructureChooserPanel structureField;
  private TagSelectorField connectedBitField;
  private TagSelectorField errorBitField;
  private TagSelectorField errorCodeField;
  private NumberField tcpPortField;
  private NumberField keepAliveField;
  /**
   * Created at field initialization because buildUi sets its items and listener before
   * constructing the fields around it.
   */
  private RadioValueGroup ipSelectionField = new RadioValueGroup();
}
