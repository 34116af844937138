/*
 * Builds and runs a dialog that edits one instruction with four boolean output states, each bound
 * to a tag, for a selected HS module. The constructor lays out the widgets, binds the four tag
 * selectors with one shared filter, fills the module selector, registers rows with the base editor
 * and makes the output label fields read-only. Choosing another module relabels the outputs; their
 * default names shift when the formatter reports the module's outputs as inverted. verify rejects
 * the edit unless at least one source holds a non-empty tag or constant.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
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
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import unnamed.ConfigItem;
import unnamed.InputTextFormatter;
import unnamed.InstructionEditorPanel;
import unnamed.ProjectManager;
import unnamed.ItemKind;
import unnamed.TagFilter;
import unnamed.ValueComboBox;
import unnamed.TagSelectorField;
import unnamed.TextFieldBase;
import unnamed.StructureChooserPanel;

public class AdcInst_WHSO_Editor extends MotionInstructionEditor
{
  /**
   * The inversion flag last read in refreshOutputs; it only chooses between the two sets of
   * default labels.
   */
  private boolean outputsInverted = false;
  
  public AdcInst_WHSO_Editor(Frame parent, AdcInstruction instruction)
  {
    super(parent, instruction);
    
    // Creates every field used below, so it must run before any binding or row registration.
    buildLayout();
    
    commentPanel.bindToEditor(this);
    
    // One mandatory boolean-input filter is shared by all four sources, so each accepts the same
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
    
    stateSource4.bind(tagSource, filter);
    stateSource4.setName("Source 4");
    stateSource4.setLabel("Source4");
    
    // Each HS module name becomes an entry of the selector. With none, a single placeholder is
    // shown and refreshOutputs is skipped, so no output labels are set here.
    List<String> moduleNames = ProjectManager.getModuleRefresher().getHsModuleNames();
    
    if (moduleNames.size() == 0)
    {
      List<String> list = new ArrayList<String>();
      list.add("No HS Modules Configured");
      moduleNameBox.setPorts(list);
    }
    else
    {
      moduleNameBox.setItems(moduleNames);
      refreshOutputs();
    }
    
    // Registered only after the items are set, so no event raised while filling the list can reach
    // selectionListener.
    moduleNameBox.addActionListener(selectionListener);
    
    
    // Keys and components form parallel rows passed to addRows; here the module selector itself
    // pairs with ModuleName, and both rows must keep the same length and order.
    Object[][] data =
    {
     { 
       "Comment", "ModuleName", "OutputState1", "OutputState2", "OutputState3", "OutputState4" 
     },
     { 
       commentPanel, moduleNameBox, stateSource1, stateSource2, stateSource3, stateSource4
     }
    };
    
    populateTable(data);
    
    // The output fields only display labels; they are made non-editable and given the dialog
    // background.
    disableOutputEditing();
    
    structure.setValues(HtmlUtil.getHTMLTagMap());
    
    pack();
  }
  
  /**
   * All four sources are returned in source order, even when they are empty.
   */
  @Override
  public Collection<ConfigItem> getElements()
  {
    return Arrays.asList(new ConfigItem[] { stateSource1, stateSource2, stateSource3, stateSource4 });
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
   * An operand counts as set only when it is an AdcDataOperand whose data is a constant with
   * non-empty text or another tag with a non-empty name; null, other types and missing data count
   * as unset.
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
   * Collects the four source values in order and stops at the first one that has a value. If none
   * is set, it shows a modal error over this dialog and returns false. For example, with only
   * Source4 set, all four are checked and the result is true.
   */
  @Override
  protected boolean verify()
  {
    boolean result = false;
    List<Object> operands = new Vector<Object>();
    operands.add(0, stateSource1.getValue());
    operands.add(1, stateSource2.getValue());
    operands.add(2, stateSource3.getValue());
    operands.add(3, stateSource4.getValue());
    
    for (Object operand : operands)
    {
      if (hasValue(operand))
      {
        result = true;
        break;
      }
    }
    if (!result)
    {
      JOptionPane.showMessageDialog(this, "At least one output state needs to be defined.", "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    return result;
  }
  
  /**
   * Uses the formatter texts only when at least four are supplied. Otherwise the default names are
   * used, shifted by two when isOutputReversed is true. For example, field 1 then reads Output 3
   * and field 4 reads Output 6, instead of Output 1 and Output 4.
   */
  private void setOutputLabels(boolean isOutputReversed, List<String> outputTextList)
  {
    boolean valuesGiven = !(outputTextList.isEmpty() || outputTextList.size() < 4);
    
    outputField1.setText(valuesGiven ? outputTextList.get(0) : 
                                        isOutputReversed ? "Output 3" : "Output 1" );
    outputField2.setText(valuesGiven ? outputTextList.get(1) : 
                                        isOutputReversed ? "Output 4" : "Output 2" );
    outputField3.setText(valuesGiven ? outputTextList.get(2) : 
                                        isOutputReversed ? "Output 5" : "Output 3" );
    outputField4.setText(valuesGiven ? outputTextList.get(3) : 
                                        isOutputReversed ? "Output 6" : "Output 4" );
  }
  
  /**
   * The dialog background is read at call time so that the read-only fields blend with it.
   */
  private void disableOutputEditing() 
  {
    outputField1.setEditable(false);
    outputField2.setEditable(false);
    outputField3.setEditable(false);
    outputField4.setEditable(false);
    Color color = this.getBackground();
    outputField1.setBackground(color);
    outputField2.setBackground(color);
    outputField3.setBackground(color);
    outputField4.setBackground(color);
  }

  
  //-----------------------------------------------------------------------------------------------------------------   
  // Internal methods
  //-----------------------------------------------------------------------------------------------------------------   
  @Override
  protected void refreshOutputs() 
  {
    // Fetches the label texts and the inversion flag for the same module name, stores the flag,
    // and applies both; the flag only matters when fewer than four texts come back.
    String moduleName = moduleNameBox.getSelectedName();
    List<String> outputTextList = InputTextFormatter.getOutputLabels(moduleName);
    outputsInverted = InputTextFormatter.isOutputInverted(moduleName);
    setOutputLabels(outputsInverted, outputTextList);
  }

  /**
   * No separate selector or channel number field exists here, so both getters return null and only
   * the module selector is reported.
   */
  @Override
  protected Component getSelectorComponent()
  {
    return null;
  }

  @Override
  protected Component getChannelNumberComponent()
  {
    return null;
  }

  @Override
  protected Component getModuleComponent()
  {
    return moduleNameBox;
  }
  
  //-----------------------------------------------------------------------------------------------------------------   
  // Common UI listeners
  //-----------------------------------------------------------------------------------------------------------------   
  ActionListener selectionListener = new ActionListener()
    {
    
      // Only the selector named cbModuleName triggers a relabel of the outputs.
      @Override
      public void actionPerformed(ActionEvent event) 
      {
        if (event.getSource() instanceof ValueComboBox && "cbModuleName".equals(((ValueComboBox)event.getSource()).getName()))
        {
          refreshOutputs();
        }
      }
    };
  
  //-----------------------------------------------------------------------------------------------------------------   
  // Layout code
  //-----------------------------------------------------------------------------------------------------------------   
  
  private ValueComboBox moduleNameBox;
  /**
   * Bound to this editor in the constructor and placed on row 3 across all three columns.
   */
  private InstructionEditorPanel commentPanel;
  
  /**
   * Tag selectors for the four output states; their order matches getOutputOperands, verify and
   * the OutputState1 to OutputState4 row keys.
   */
  private TagSelectorField stateSource1;
  private TagSelectorField stateSource2;
  private TagSelectorField stateSource3;
  private TagSelectorField stateSource4;
  
  /**
   * Read-only labels for each output, set only through setOutputLabels.
   */
  private TextFieldBase outputField1;
  private TextFieldBase outputField2;
  private TextFieldBase outputField3;
  private TextFieldBase outputField4;
  
  /**
   * Places the structure chooser on row 0 and the module label and selector on row 1. Row 2 holds
   * the state sources and outputs side by side, and row 3 the comment panel. Every field used
   * later is created here.
   */
  private void buildLayout()
  {
    getContentPane().setLayout(new GridBagLayout());
    
    StructureChooserPanel scp = new StructureChooserPanel(this);
    getContentPane().add(scp, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
      
    JLabel label = new JLabel("Module Name:");
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    getContentPane().add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    
    moduleNameBox = new ValueComboBox();
    // This name must match the check in selectionListener, or selection changes are ignored.
    moduleNameBox.setName("cbModuleName");
    getContentPane().add(moduleNameBox, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    JPanel stateSourcePanel = new JPanel(new GridBagLayout());
    
    stateSourcePanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "State Source", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));

    stateSource1 = new TagSelectorField();
    stateSourcePanel.add(stateSource1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    stateSource2 = new TagSelectorField();
    stateSourcePanel.add(stateSource2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    stateSource3 = new TagSelectorField();
    stateSourcePanel.add(stateSource3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    
    stateSource4 = new TagSelectorField();
    // The last source row has no bottom inset, the same as outputField4 in the output column.
    stateSourcePanel.add(stateSource4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    getContentPane().add(stateSourcePanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    
    JPanel outputPanel = new JPanel(new GridBagLayout());
    
    outputPanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Outputs", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));
    
    outputField1 = new TextFieldBase();
    outputField1.setColumns(12);
    outputField1.setFocusable(false);
    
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
    
    outputField4 = new TextFieldBase();
    outputField4.setColumns(12);
    outputField4.setFocusable(false);
    
    // A vertical weight of 1.0 with vertical fill lets the output rows share any extra height of
    // outputPanel.
    outputPanel.add(outputField4, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    
    getContentPane().add(outputPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    
    commentPanel = new InstructionEditorPanel();
    getContentPane().add(commentPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
  }
}
