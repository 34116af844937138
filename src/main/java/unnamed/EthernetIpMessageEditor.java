/*
 * Abstract Swing editor for one EtherNet/IP message. buildLayout creates the enable, connection,
 * status, RPI, application-type and routing controls in the constructor. setupTags must then be
 * called to bind the tag selectors to the project tag dictionary and load the message's current
 * values; when a subclass supplies three tab panels, it also adds the input, output and config
 * tabs. verify checks the enable tag and the RPI range and may ask for confirmation, while
 * hasChanges and collectValues report only modified controls, keyed by property name, in one map
 * per message.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public abstract class EthernetIpMessageEditor extends JPanel
    implements NamedValueSource, ValueListener
{
  /**
   * Positions in the createTabPanels array that are read for the input, output and config tabs; a
   * subclass must order its panels to match.
   */
  protected static int inputTabIndex = 0;
  protected static int outputTabIndex = 1;
  protected static int configTabIndex = 2;
  /**
   * Shared by all instances: once the user suppresses the RPI warning in confirmRpiChange, no
   * editor shows it again while this class stays loaded.
   */
  private static boolean showRpiWarning = true;

  private AdcEthernetIPMessage message = null;

  private TagNameDictionary context = null;
  private CheckBoxField routingCheckBox;
  private JLabel slotLabel;
  private TagSelectorField connectionOnlineField;
  private TagSelectorField enableField;
  private TagSelectorField extendedStatusField;
  private TagSelectorField generalStatusField;
  private TagSelectorField statusDescriptionField;
  private NumberField rpiTimeField;
  private NumberField slotField;
  private RadioValueGroup applicationTypeField;
  private JPanel rpiPanel;
  private JPanel applicationTypePanel;

  /**
   * The layout is built before the message is stored, so buildLayout must not touch message; field
   * values are loaded later, by setupTags.
   */
  public EthernetIpMessageEditor(AdcEthernetIPMessage message)
  {
    buildLayout();

    this.message = message;
    this.context = ProjectManager.getTagnameDictionary();
  }

  protected AdcEthernetIPMessage getMessage()
  {
    return message;
  }

  public String getMessageName()
  {
    return message != null ? message.getName() : "<No Message Name>";
  }

  private void setSlotControlsEnabled(boolean enable)
  {
    slotLabel.setEnabled(enable);
    slotField.setEnabled(enable);
  }

  /**
   * Returning null here makes setupTags hide the application type panel and add no tabs; a
   * subclass must return at least three panels, indexed by inputTabIndex, outputTabIndex and
   * configTabIndex.
   */
  protected ParameterPanel[] createTabPanels()
  {
    return null;
  }

  /**
   * When false, setupTags hides the RPI panel, and verify, hasChanges and collectValues all ignore
   * the RPI field.
   */
  protected boolean hasRpiField()
  {
    return true;
  }

  protected boolean isRoutingEnabled()
  {
    return routingCheckBox.isSelected();
  }

  /**
   * Must run after construction because it needs the message and the tag dictionary; it binds each
   * selector to a filter, loads the values and then builds the tabs. Default labels use the
   * message id, so id 3 gives Msg3ConnOnline, Msg3Enable, Msg3GenStatus and Msg3StatusDesc.
   */
  public void setupTags()
  {
    // Boolean-output tags, used for both the connection online selector and the enable selector.
    TagFilter tagFilter = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);

    connectionOnlineField.bind(context, tagFilter);
    connectionOnlineField.setName("Connection OnLine");
    connectionOnlineField.setLabel("Msg" + message.getMessageId() + "ConnOnline");

    enableField.bind(context, tagFilter);
    enableField.setName("Enable");
    enableField.setLabel("Msg" + message.getMessageId() + "Enable");

    tagFilter = new TagFilter(ItemKind.INTEGER_OUT, false, false);

    this.generalStatusField.bind(context, tagFilter);
    this.generalStatusField.setName("General Status");
    this.generalStatusField.setLabel("Msg" + message.getMessageId() + "GenStatus");

    // Builds a new list from the data types, so the removal below leaves the list returned by
    // INTEGER_1D untouched.
    List<Integer> filteredByteTypes = new ArrayList<>();
    filteredByteTypes.addAll(ItemKind.INTEGER_1D.getDataTypes());

    // drop data type 175 from the allowed extended status types
    int i = 0;
    // Only the first 175 is removed. The break is required because removing from the list inside a
    // for-each would make the next iteration throw ConcurrentModificationException.
    for (Integer dataTypeId : filteredByteTypes)
    {
      if (dataTypeId.intValue() == 175)
      {
        filteredByteTypes.remove(i);
        break;
      }
      i++;
    }

    // Non-strict, optional filter over the remaining integer types, with an element count of 35.
    tagFilter = new TagFilter(filteredByteTypes);
    tagFilter.setStrict(false);
    tagFilter.setMandatory(false);
    tagFilter.setElementCount(35);
    this.extendedStatusField.bind(context, tagFilter);
    this.extendedStatusField.setName("Extended Status");

    this.statusDescriptionField.bind(context, new TagFilter(ItemKind.STRING_OUT, false, false));
    this.statusDescriptionField.setName("Status Description");
    this.statusDescriptionField.setLabel("Msg" + message.getMessageId() + "StatusDesc");

    populateFields();

    ParameterPanel[] tabPanels = createTabPanels();
    // With no tab panels, or fewer than three, the application type panel is hidden and no tab
    // pane is added.
    if (tabPanels == null || tabPanels.length < 3)
    {
      applicationTypePanel.setVisible(false);
    }
    else
    {
      JideTabbedPane tabPane = new JideTabbedPane();
      tabPane.setTabPlacement(JideTabbedPane.TOP);
      tabPane.add("T->O (INPUT)", tabPanels[inputTabIndex]);
      tabPane.add("O->T (OUTPUT)", tabPanels[outputTabIndex]);
      tabPane.add("CONFIG DATA", tabPanels[configTabIndex]);
      add(tabPane, "Center");

      // For a non-generic message the application type is fixed: its radio buttons are disabled
      // and the label stays enabled.
      if (!message.isGeneric())
      {
        Stream.of(applicationTypePanel.getComponents())
            .filter(c -> c instanceof JRadioButton)
            .forEach(rb -> rb.setEnabled(false));
      }

      // Announces the loaded application type once, as if it had just changed, so an overriding
      // valueChanged can set up the tabs for it; the base implementation does nothing.
      this.valueChanged(applicationTypeField, null);
    }

    if (!hasRpiField())
    {
      rpiPanel.setVisible(false);
    }
  }

  /**
   * Copies the message's stored values into the controls. The routing value is applied to the slot
   * controls directly, because setting it here does not pass through onRoutingToggled.
   */
  private void populateFields()
  {
    applicationTypeField.setValue(message.getApplicationType());

    routingCheckBox.setValue(message.getRoutingEnable());
    setSlotControlsEnabled(routingCheckBox.isSelected());

    slotField.setValueChecked(Integer.valueOf(message.getSlotNumber()));

    rpiTimeField.setValueChecked(Integer.valueOf(message.getRPITime()));

    connectionOnlineField.setValue(message.getConnectionActive());
    enableField.setValue(message.getEnable());
    generalStatusField.setValue(message.getGeneralStatus());
    extendedStatusField.setValue(message.getExtendedStatus());
    statusDescriptionField.setValue(message.getStatusDescription());
  }

  /**
   * Returns true without a dialog once the warning has been suppressed. The dialog uses
   * OK_CANCEL_OPTION and WARNING_MESSAGE (both 2). OK returns 0, which equals YES_OPTION, so OK
   * confirms and Cancel or closing the dialog rejects. The suppress checkbox is read whatever the
   * answer.
   */
  protected boolean confirmRpiChange()
  {
    boolean answer = true;
    if (showRpiWarning)
    {
      SuppressibleMessage checkbox = new SuppressibleMessage(ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "WARN_RPI_VALUE"));
      int result = JOptionPane.showConfirmDialog(this, checkbox, "Warning - RPI Value Change", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

      showRpiWarning = !checkbox.isSuppressSelected();
      answer = result == JOptionPane.YES_OPTION;
    }
    return answer;
  }

  public void saveValues()
  {
  }

  /**
   * Checks run in order and stop at the first failure, each showing one error dialog: the enable
   * tag first, then the RPI range of 10 to 1000000 ms. For example, 5 fails the minimum and
   * 2000000 fails the maximum. An edited value of 500 is in range but differs from 250, so the
   * user must confirm it, while an edited 250 needs no dialog.
   */
  @Override
  public boolean verify()
  {
    boolean isValid = true;
    if (enableField.getValue() == null)
    {
      Dialogs.showError(this, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig",
        "ENABLE_TAG_REQUIRED", new Object[] { this.message.getName() }), ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig",
        "ERROR"));
      isValid = false;
    }

    // This default matters only when there is no RPI field, and in that case the confirmation step
    // below is skipped anyway.
    int rpiValue = 1000000;
    if ((isValid) && (hasRpiField()))
    {
      rpiValue = Integer.parseInt(rpiTimeField.getText());
      if (rpiValue > 1000000)
      {
        Dialogs.showError(this, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig",
          "MAX_RPITIME_EXCEEDED", new Object[] {
          this.message.getName(), Integer.valueOf(1000000) }), ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "ERROR"));

        isValid = false;
      }
      else if (rpiValue < 10)
      {
        Dialogs.showError(this, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig",
          "MIN_RPITIME_EXCEEDED", new Object[] {
          this.message.getName(), Integer.valueOf(10) }), ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "ERROR"));

        isValid = false;
      }
    }

    if ((isValid) && (hasRpiField()) && (rpiTimeField.isModified()))
    {
      if (rpiValue != 250)
      {
        isValid = confirmRpiChange();
      }
    }

    return isValid;
  }

  /**
   * True if any control was modified; the RPI field counts only when the editor has one.
   */
  public boolean hasChanges()
  {
    return (this.applicationTypeField.isModified()) ||
      (this.routingCheckBox.isModified()) ||
      (this.slotField.isModified()) ||
      (this.enableField.isChanged()) ||
      (this.connectionOnlineField.isChanged()) ||
      (this.generalStatusField.isChanged()) ||
      (this.extendedStatusField.isChanged()) ||
      (this.statusDescriptionField.isChanged()) ||
      ((this.rpiTimeField.isModified()) && (hasRpiField()));
  }

  @Override
  public boolean isVerifiable()
  {
    return true;
  }

  /**
   * Adds one map for this message to changesMap, holding only the modified controls under the
   * message's property names. The map is added even when nothing changed, so the entry may be
   * empty.
   */
  public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changesMap)
  {
    HashMap values = new HashMap();
    if (applicationTypeField.isModified())
      values.put("ApplicationType", applicationTypeField.getValue());
    if (routingCheckBox.isModified())
      values.put("RoutingEnable", routingCheckBox.getValue());
    if (slotField.isModified())
      values.put("SlotNumber", slotField.getValue());

    if (enableField.isChanged())
      values.put("Enable", enableField.getValue());
    if (connectionOnlineField.isChanged())
      values.put("ConnectionActive", connectionOnlineField.getValue());
    if (generalStatusField.isChanged())
      values.put("GeneralStatus", generalStatusField.getValue());
    if (extendedStatusField.isChanged())
      values.put("ExtendedStatus", extendedStatusField.getValue());
    if (statusDescriptionField.isChanged())
      values.put("StatusDescription", statusDescriptionField.getValue());
    if ((rpiTimeField.isModified()) && (hasRpiField()))
      values.put("RPITime", rpiTimeField.getValue());
    changesMap.put(message, values);
    return changesMap;
  }

  /**
   * Returns only the five tag selectors; the RPI, slot, routing and application type controls are
   * not included.
   */
  @Override
  public List<ConfigItem> getEditors()
  {
    ArrayList items = new ArrayList();
    items.add(enableField);
    items.add(connectionOnlineField);
    items.add(extendedStatusField);
    items.add(generalStatusField);
    items.add(statusDescriptionField);
    return items;
  }

  /**
   * Enables or disables the parameter editors for the message's current settings: here the slot
   * controls follow the routing box; a subclass adds its own panels.
   */
  public void enableParameterEditors()
  {
    setSlotControlsEnabled(isRoutingEnabled());
  }

  /** Shows the message again after the device's message list changed. */
  public void refresh()
  {
    enableParameterEditors();
    revalidate();
    repaint();
  }

  /**
   * Called by the application type group when its selection changes, and once by setupTags; it is
   * empty here.
   */
  @Override
  public void valueChanged(EditableValue src, Object oldValue)
  {
  }

  /**
   * The cast holds because the group's values are the ApplicationType constants.
   */
  AdcEthernetIPMessage.ApplicationType getApplicationType()
  {
    return (AdcEthernetIPMessage.ApplicationType) this.applicationTypeField.getValue();
  }

  /**
   * Top panel grid: the enable selector sits on row 0 across columns 0 and 1, and the four status
   * selectors run down columns 2 and 3. A vertical box spans columns 0 and 1 on rows 1 to 3 and
   * holds the RPI, application type and routing rows. Anchors 13 and 17 are EAST and WEST, so each
   * label sits right against its field.
   */
  private void buildLayout()
  {
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout(0, 5));

    JPanel topPanel = new JPanel(new GridBagLayout());
    add(topPanel, "North");

    topPanel.add(new JLabel("Enable"), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

    this.enableField = new TagSelectorField();
    topPanel.add(this.enableField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

    topPanel.add(new JLabel("Connection Online"), new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

    this.connectionOnlineField = new TagSelectorField();
    topPanel.add(this.connectionOnlineField, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.connectionOnlineField.getAccessibleContext().setAccessibleName("Connection");
    this.connectionOnlineField.getAccessibleContext().setAccessibleDescription("");

    topPanel.add(new JLabel("General Status"), new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

    this.generalStatusField = new TagSelectorField();
    topPanel.add(this.generalStatusField, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    this.generalStatusField.getAccessibleContext().setAccessibleName("GenStat");

    topPanel.add(new JLabel("Extended Status"), new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

    this.extendedStatusField = new TagSelectorField();
    topPanel.add(this.extendedStatusField, new GridBagConstraints(3, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    this.extendedStatusField.getAccessibleContext().setAccessibleName("ExtStat");

    topPanel.add(new JLabel("Status Description"), new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));

    this.statusDescriptionField = new TagSelectorField();
    topPanel.add(this.statusDescriptionField, new GridBagConstraints(3, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.statusDescriptionField.getAccessibleContext().setAccessibleName("StatDesc");

    Box topLeftPanel = Box.createVerticalBox();
    topPanel.add(topLeftPanel, new GridBagConstraints(0, 1, 2, 3, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

    JLabel rpiLabel = new JLabel("RPI Time (msec)");
    this.rpiTimeField = new NumberField(false, false, true, null, Integer.valueOf(1000000));
    this.rpiTimeField.getAccessibleContext().setAccessibleName("RPI");

    // Each row stays left-aligned inside the vertical box.
    this.rpiPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    topLeftPanel.add(this.rpiPanel);
    this.rpiPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.rpiPanel.add(rpiLabel);
    this.rpiPanel.add(this.rpiTimeField);

    this.applicationTypePanel = new JPanel(new GridBagLayout());
    this.applicationTypePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    topLeftPanel.add(this.applicationTypePanel);

    this.applicationTypePanel.add(new JLabel("Application Type"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Adds one radio button per ApplicationType, in declaration order, at rows 0 onward of column
    // 1, next to the label in column 0.
    AdcEthernetIPMessage.ApplicationType[] types = AdcEthernetIPMessage.ApplicationType.values();
    IntStream.range(0, types.length).forEach(i -> {
      Stream.of(new JRadioButton(types[i].toString())).forEach(rb -> this.applicationTypePanel.add(rb, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -5)));
    });
    // The label is component 0, so components 1 and 2 are the first two radio buttons. They are
    // paired in order with the enum values, so button 1 maps to the first constant.
    this.applicationTypeField = new RadioValueGroup(IntStream.range(1, 3)
      .mapToObj(i -> (JRadioButton) this.applicationTypePanel.getComponent(i))
      .collect(Collectors.toList()), Arrays.asList(types));
    this.applicationTypeField.setListener(this);

    JPanel routingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    routingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    topLeftPanel.add(routingPanel);

    this.routingCheckBox = new CheckBoxField("Enable Routing");
    this.routingCheckBox.setMargin(new Insets(2, 0, 2, 6));
    // Clicks keep the slot label and field enabled only while routing is selected.
    this.routingCheckBox.addActionListener(e -> onRoutingToggled(e));
    routingPanel.add(this.routingCheckBox);

    this.slotLabel = new JLabel("Slot Number");
    routingPanel.add(this.slotLabel);
    this.slotField = new NumberField(false, Integer.valueOf(0), Integer.valueOf(65535));
    routingPanel.add(this.slotField);
    this.slotField.setColumns(6);

    this.slotField.getAccessibleContext().setAccessibleName("Slot");
  }

  private void onRoutingToggled(ActionEvent e)
  {
    setSlotControlsEnabled(routingCheckBox.isSelected());
  }
}
