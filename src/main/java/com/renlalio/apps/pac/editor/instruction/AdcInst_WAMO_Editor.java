/*
 * Builds and runs a dialog that edits one instruction with three boolean output states, each bound
 * to a tag, for a selected AMC axis. The constructor lays out the widgets, binds the three tag
 * selectors, fills the axis selector, registers rows with the base editor, then applies read-only
 * styling and availability. When the axis selection changes, the listener refreshes the module and
 * channel text, then the output labels, then the availability of sources 2 and 3. verify rejects
 * the edit unless at least one source holds a non-empty tag or constant.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import unnamed.ConfigItem;
import unnamed.FeatureRegistry;
import unnamed.InputTextFormatter;
import unnamed.AmcAxisService;
import unnamed.InstructionEditorPanel;
import unnamed.NumberField;
import unnamed.PlcManager;
import unnamed.ValueComboBox;
import unnamed.ProjectManager;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.ItemKind;
import unnamed.TagSelectorField;
import unnamed.TextFieldBase;

public class AdcInst_WAMO_Editor extends MotionInstructionEditor
{
  /**
   * Supplies the axis names and per-axis setup used by the constructor and refreshAvailability; it
   * is assigned once in the constructor before any lookup.
   */
  AmcAxisService amcService  = null;
  
  public AdcInst_WAMO_Editor(Frame parent, AdcInstruction instruction)
  {
    super(parent, instruction);
    
    // Must be assigned before the axis list is requested and before refreshAvailability runs,
    // because both dereference it.
    amcService = ProjectManager.getAmcService(); 
    
    // Creates every field used below, so binding or adding rows before this would dereference null
    // fields.
    buildLayout();
    
    commentPanel.bindToEditor(this);
    
    // One mandatory boolean-input filter is shared by all three sources, so each accepts the same
    // kind of tag.
    TagFilter filter = new TagFilter(ItemKind.BOOLEAN_IN);
    filter.setMandatory(true);
    
    stateSource1.bind(tagSource, filter);
    stateSource1.setName("Source 1");
    stateSource1.setLabel("Source1");
    
    stateSource2.bind(tagSource, filter);
    stateSource2.setName("Source 2");
    stateSource2.setLabel("Source2");
    
    stateSource3.bind(tagSource, filter);
    stateSource3.setName("Source 3");
    stateSource3.setLabel("Source3");
    
    List<String> amcAxes;
    // When the AMC feature flag reports disabled, every axis name is offered; otherwise only
    // enabled axes are.
    if (!FeatureRegistry.Feature.AMC.isEnabled())
    {
      amcAxes = amcService.getAllAxisNames();
    }
    else
    {
      amcAxes = amcService.getEnabledAxisNames();
    }
    
    // With no axes, a single placeholder entry is shown and refreshOutputs is skipped, so no
    // output labels are set here.
    if (amcAxes.size() == 0)
    {
      List<String> list = new ArrayList<String>();
      list.add("No AMC Axes Configured");
      channelNameBox.setPorts(list);
    }
    else
    {
      channelNameBox.setItems(amcAxes);
      refreshOutputs();
    }
    
    // Registered only after the items are set, so no event raised while filling the list can reach
    // selectionListener.
    channelNameBox.addActionListener(selectionListener);
    
    // The first row holds the keys and the second the components; addRows receives them as
    // parallel rows, so both must keep the same length and order.
    Object[][] data =
    {
     { 
       "Comment", "ModuleName", "ChannelNbr", "ChannelName", "OutputState1", "OutputState2", "OutputState3" 
     },
     { 
       commentPanel, moduleNameField, channelNumberField, channelNameBox, stateSource1, stateSource2, stateSource3
     }
    };
    
    populateTable(data);
    
    // The module and channel of the axis shown are written too, even when the selection never changes.
    updateChannelInfo();
    
    // The output fields only display labels; they are made non-editable and given the dialog
    // background.
    disableOutputEditing();
    
    // Sets the availability of sources 2 and 3 for the initially selected axis, which needs the
    // axis list already filled.
    refreshAvailability();
    
    structure.setValues(HtmlUtil.getHTMLTagMap());
    
    pack();
  }
  
  /**
   * Looks up the setup of the selected axis and handles outputs 2 and 3 separately. When the
   * matching setup flag equals 1, that output's field and state source are disabled and the label
   * becomes Not Available. When no setup exists for the selection, for instance the placeholder
   * entry, nothing changes. A source also stays disabled in read-only mode even when its output is
   * available.
   */
  private void refreshAvailability() 
  {
    boolean enabled;
    
    String amcAxisName = channelNameBox.getSelectedName();
    
    Object item = amcService.getAxisSetup(amcAxisName);
    
    AdcAmcAxisSetup amcAxisSetup;
    
    if (item != null)
    {
      amcAxisSetup = (AdcAmcAxisSetup) item; 
    }
    else
    {
      return;
    }
    
    // Example: getAxisEnableRequired() returning 1 gives enabled false, so output 2 reads Not
    // Available; any other value, such as 0, keeps it enabled.
    enabled = amcAxisSetup.getAxisEnableRequired() != 1;
    if (!enabled)
    {
      // The label is only overwritten here and never restored, so callers must refresh the labels
      // first (see selectionListener).
      outputField2.setText("Not Available");
    }
    outputField2.setEnabled(enabled);
    stateSource2.setEnabled(isEditable() && enabled);

    enabled = amcAxisSetup.getAxisUsesAtRest() != 1;
    if (!enabled)
    {
      outputField3.setText("Not Available");
    }
    outputField3.setEnabled(enabled);
    stateSource3.setEnabled(isEditable() && enabled);
  }
  
  /**
   * All three sources are returned in source order, even when they are disabled or empty.
   */
  @Override
  public Collection<ConfigItem> getElements()
  {
    return Arrays.asList(new ConfigItem[] { stateSource1, stateSource2, stateSource3 });
  }
  
  /**
   * The instruction has no input operands, so an empty list is returned.
   */
  @Override
  protected Collection<ConfigItem> getSecondaryElements()
  {
    return Arrays.asList(new ConfigItem[] {});
  }

  /**
   * An operand counts as set only when it is an AdcDataOperand whose data is either a constant
   * with non-empty text or another tag with a non-empty name. Null, other types and missing data
   * count as unset.
   */
  private boolean hasValue(Object operand)
  {
    boolean result = false;
    if (operand != null && operand instanceof AdcDataOperand)
    {
      AdcDataOperand dataOperand = (AdcDataOperand) operand;
      Object data = dataOperand.getData();
      if (data != null)
      {
        if (data instanceof AdcConstTag)
        {
          result = !((AdcConstTag) data).getConstText().isEmpty();
        }
        else
        {
          result = !((AdcAbstractTag) data).getTagName().isEmpty();
        }
      }
    }
    return result;
  }
  
  /**
   * Passes when any of the three sources has a value; otherwise it shows a modal error over this
   * dialog and returns false. For example, with only Source3 set the result is true.
   */
  @Override
  protected boolean verify()
  {
    boolean result = true;
    if (!(hasValue(stateSource1.getValue()) || hasValue(stateSource2.getValue()) || hasValue(stateSource3.getValue())))
    {
      JOptionPane.showMessageDialog(this, "At least one output state needs to be defined.", "Error", JOptionPane.ERROR_MESSAGE);
      result = false;
    }
    
    return result;
  }
  
  /**
   * Uses the given texts only when at least three are supplied. With fewer, including an empty
   * list, all three fields fall back to the fixed defaults. Entries after the third are ignored.
   */
  private void setOutputLabels(List<String> outputTextList) 
  {
     boolean valuesGiven = !(outputTextList.isEmpty() || outputTextList.size() < 3);

     outputField1.setText(valuesGiven ? outputTextList.get(0) : "OUT 1 - GP" );
     outputField2.setText(valuesGiven ? outputTextList.get(1) : "OUT 2 - EN" );
     outputField3.setText(valuesGiven ? outputTextList.get(2) : "OUT 3 - ATR" );
  }
  
  /**
   * The dialog background is read at call time so that the read-only fields blend with it.
   */
  private void disableOutputEditing() 
  {
    outputField1.setEditable(false);
    outputField2.setEditable(false);
    outputField3.setEditable(false);
    Color color = this.getBackground();
    outputField1.setBackground(color);
    outputField2.setBackground(color);
    outputField3.setBackground(color);
  }

  
  //-----------------------------------------------------------------------------------------------------------------   
  // Internal methods
  //-----------------------------------------------------------------------------------------------------------------   
  protected void updateChannelInfo()
  {
    // Shows the module that owns the selected axis and, when the PLC resolves that module, the
    // channel display number. When the module name is empty, both fields are cleared.
    String channelName = channelNameBox.getSelectedName();
    
    String moduleName = ProjectManager.getModuleRefresher().getModuleNameForChannel(channelName);
    
    if (!moduleName.isEmpty())
    {
      moduleNameField.setText(moduleName);
      
      AdcAmcModule amcModule = PlcManager.getPlc().getAmcModule(moduleName);
      
      // A module name that resolves to no AMC module leaves the channel number blank while the
      // module name is still shown.
      channelNumberField.setText(amcModule != null ? "" + amcModule.getChannelDisplayNumber(channelName) : "");
    }
    else
    {
      moduleNameField.setText("");
      channelNumberField.setText("");
    }
  }
  
  /**
   * Reads the label texts for the selected axis name from the formatter and applies them through
   * setOutputLabels, which substitutes defaults when fewer than three come back.
   */
  @Override
  protected void refreshOutputs() 
  {
    String amcAxisName = channelNameBox.getSelectedName();
    
    List<String> outputTextList = InputTextFormatter.getOutputLabels(amcAxisName, false);
    
    setOutputLabels(outputTextList);
  }

  /**
   * These three getters hand the base editor the axis selector, the channel number field and the
   * module field.
   */
  @Override
  protected Component getSelectorComponent()
  {
    return channelNameBox;
  }

  @Override
  protected Component getChannelNumberComponent()
  {
    return channelNumberField;
  }

  @Override
  protected Component getModuleComponent()
  {
    return moduleNameField;
  }

  /**
   * Re-applies the axis-driven availability whenever the enabled state changes, because sources 2
   * and 3 also depend on the axis setup.
   */
  @Override
  public void onEnabledChanged(boolean enabled)
  {
    refreshAvailability();
  }

  //-----------------------------------------------------------------------------------------------------------------   
  // Common UI listeners
  //-----------------------------------------------------------------------------------------------------------------   
  ActionListener selectionListener = new ActionListener()
    {
    
      // Acts only for the selector named cbChannelName. The order matters: refreshOutputs resets
      // all labels before refreshAvailability writes Not Available over unavailable ones;
      // reversed, the Not Available text would be replaced.
      @Override
      public void actionPerformed(ActionEvent event) 
      {
        if (event.getSource() instanceof ValueComboBox && "cbChannelName".equals(((ValueComboBox)event.getSource()).getName()))
        {
          updateChannelInfo();
          refreshOutputs();
          refreshAvailability();
        }
      }
    };
  
  //-----------------------------------------------------------------------------------------------------------------   
  // Layout code
  //-----------------------------------------------------------------------------------------------------------------   
  
  private TextFieldBase moduleNameField;
  /**
   * Together with moduleNameField, shows the channel information filled by updateChannelInfo;
   * neither field takes focus.
   */
  private NumberField channelNumberField;
  private ValueComboBox channelNameBox;
  
  private InstructionEditorPanel commentPanel;
  
  /**
   * Tag selectors for the three output states; their order matches getOutputOperands and the
   * OutputState1 to OutputState3 row keys.
   */
  private TagSelectorField stateSource1;
  private TagSelectorField stateSource2;
  private TagSelectorField stateSource3;
  
  /**
   * Read-only labels for each output, set by setOutputLabels and possibly overwritten by
   * refreshAvailability.
   */
  private TextFieldBase outputField1;
  private TextFieldBase outputField2;
  private TextFieldBase outputField3;
  
  /**
   * Places the structure chooser on row 0 across three columns and the axis label and selector on
   * row 1. Row 2 holds the state sources and outputs side by side, and row 3 the comment panel.
   * Every field used later is created here.
   */
  private void buildLayout()
  {
    getContentPane().setLayout(new GridBagLayout());
    
    StructureChooserPanel scp = new StructureChooserPanel(this);
    getContentPane().add(scp, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
    
    JLabel label = new JLabel("Axis Name:");
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    getContentPane().add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    
    channelNameBox = new ValueComboBox();
    // This name must match the check in selectionListener, or selection changes are ignored.
    channelNameBox.setName("cbChannelName");
    getContentPane().add(channelNameBox, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    JPanel stateSourcePanel = new JPanel(new GridBagLayout());
    
    stateSource1 = new TagSelectorField();
    stateSource2 = new TagSelectorField();
    stateSource3 = new TagSelectorField();
    
    stateSourcePanel.add(stateSource1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    stateSourcePanel.add(stateSource2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    stateSourcePanel.add(stateSource3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    getContentPane().add(stateSourcePanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    
    JPanel outputPanel = new JPanel(new GridBagLayout());
    
    moduleNameField = new TextFieldBase();
    moduleNameField.setColumns(12);
    moduleNameField.setFocusable(false);
    
    channelNumberField = new NumberField();
    channelNumberField.setColumns(12);
    channelNumberField.setFocusable(false);
    
    outputField1 = new TextFieldBase();
    outputField1.setColumns(12);
    outputField1.setFocusable(false);
    
    // A vertical weight of 1.0 with vertical fill lets the output rows share any extra height of
    // outputPanel.
    outputPanel.add(outputField1, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    
    outputField2 = new TextFieldBase();
    outputField2.setColumns(12);
    outputField2.setFocusable(false);
    
    outputPanel.add(outputField2, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    
    outputField3 = new TextFieldBase();
    outputField3.setColumns(12);
    outputField3.setFocusable(false);
    
    outputPanel.add(outputField3, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    
    getContentPane().add(outputPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    
    stateSourcePanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "State Source", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));

    outputPanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Outputs", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));

    commentPanel = new InstructionEditorPanel();
    getContentPane().add(commentPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
  }
}
