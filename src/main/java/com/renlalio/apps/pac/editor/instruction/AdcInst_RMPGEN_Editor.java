/*
 * Dialog for editing an instruction with max and min output limits, a ramp rate in counts per
 * second, a current output, an overflow bit and an optional soft-start time. The constructor
 * builds the layout, binds each tag field to tagSource with a data-type filter and registers the
 * fields with populateTable. It then calls updateEnabledState, which also runs on every check box
 * action and every structure change. The soft-start check box decides whether the time field is
 * enabled and whether getSecondaryElements lists it.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import unnamed.TagSelectorField;
import unnamed.ConfigItem;
import unnamed.CheckBoxField;
import unnamed.TagFilter;
import unnamed.ItemKind;
import unnamed.InstructionEditorPanel;
import unnamed.StructureChooserPanel;

public class AdcInst_RMPGEN_Editor extends InstructionDialog {
   /**
    * Checks no event source; it is registered only on the soft-start check box, so every action
    * from that box re-evaluates the enabled state.
    */
   ActionListener updateListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         updateEnabledState();
      }
   };
   private InstructionEditorPanel comment;
   private TagSelectorField currentOutput;
   private TagSelectorField maxOutput;
   private TagSelectorField minOutput;
   private TagSelectorField overflowBit;
   private TagSelectorField rampRate;
   private CheckBoxField softStartCheckBox;
   private JLabel timeLabel;
   private TagSelectorField startTime;
   private StructureChooserPanel structurePanel;

   /** Creates new form AdcInst_RMPGEN_Editor */
   public AdcInst_RMPGEN_Editor(Frame parent, AdcInstruction instruction) {
      super(parent, instruction);

      // Creates every field and label, so it must precede the bind calls below.
      buildLayout();

      comment.bindToEditor(this);

      maxOutput.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      maxOutput.setName("Max Output");
      maxOutput.setLabel("MaxOutput");

      minOutput.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      minOutput.setName("Min Output");
      minOutput.setLabel("MinOutput");

      rampRate.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      rampRate.setName("Ramp Rate");
      rampRate.setLabel("RampRate");

      currentOutput.bind(tagSource, new TagFilter(ItemKind.NUMBER_OUT));
      currentOutput.setName("Current Output");
      currentOutput.setLabel("Output");

      // The output fields take NUMBER_OUT and BOOLEAN_OUT filters, while the limits, rate and time
      // take NUMBER_IN.
      overflowBit.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
      overflowBit.setName("Overflow Bit");
      overflowBit.setLabel("Overflow");

      startTime.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      startTime.setName("Time");
      startTime.setLabel("StartTime");

      softStartCheckBox.addActionListener(updateListener);
      softStartCheckBox.setName("SoftStart");

      // Keys in the first row pair by position with the editors in the second row, eight entries
      // each.
      populateTable(new Object[][]{
         {"Comment", "MaxOutputValue", "MinOutputValue", "CountRampRate", "CurrentValue", "OverflowBit",
          "CountRampSoftTime", "RampOption"},
         {comment, maxOutput, minOutput, rampRate, currentOutput, overflowBit, startTime, softStartCheckBox}
      });

      // Applies the starting check box state before any user action.
      updateEnabledState();

      structure.setValues(HtmlUtil.getHTMLTagMap());

      pack();
   }

   @Override
   protected Collection<? extends ConfigItem> getSecondaryElements() {
      ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();

      items.add(rampRate);
      items.add(currentOutput);
      if (softStartCheckBox.isSelected()) {
         items.add(startTime);
      }

      return items;
   }

   @Override
   public Collection<ConfigItem> getElements() {
      ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();

      items.add(maxOutput);
      items.add(minOutput);
      items.add(rampRate);
      items.add(currentOutput);
      items.add(overflowBit);
      items.add(startTime);

      return items;
   }

   private void updateEnabledState() {
      // The time label follows the check box alone, while the field also needs no structure in
      // use. Example: with soft start on and a structure selected, the label is enabled but the
      // field is disabled.
      timeLabel.setEnabled(softStartCheckBox.isSelected());
      startTime.setEnabled(softStartCheckBox.isSelected() && !structurePanel.isUsingStructure());
   }

   @Override
   public void setUsingStructure(boolean usingStructure) {
      updateEnabledState();
   }

   /**
    * Builds a four-column grid. Rows 1 and 2 pair max/current output and min output/overflow bit.
    * Row 3 holds the ramp rate, row 4 the soft-start box, row 5 the time and row 6 the comment.
    */
   private void buildLayout() {
      getContentPane().setLayout(new GridBagLayout());

      structurePanel = new StructureChooserPanel(this);
      getContentPane().add(structurePanel, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0,
                                                                  0));

      /* Max output */
      JLabel maxOutputLabel = new JLabel("Max Output");
      getContentPane().add(maxOutputLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      maxOutput = new TagSelectorField();
      getContentPane().add(maxOutput, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      /* Current output */
      JLabel currentOutputLabel = new JLabel("Current Output");
      getContentPane().add(currentOutputLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                      GridBagConstraints.NONE, new Insets(0, 20, 5,
                                                                                                          5), 0, 0));

      currentOutput = new TagSelectorField();
      getContentPane().add(currentOutput, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                 GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      /* Min output */
      JLabel minOutputLabel = new JLabel("Min Output");
      getContentPane().add(minOutputLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      minOutput = new TagSelectorField();
      getContentPane().add(minOutput, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      /* Overflow bit */
      JLabel overflowBitLabel = new JLabel("Overflow Bit");
      getContentPane().add(overflowBitLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
                                                                    0));

      overflowBit = new TagSelectorField();
      getContentPane().add(overflowBit, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                               GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      /* Ramp rate */
      JLabel rampRateLabel = new JLabel("Ramp Rate (cnt/sec)");
      getContentPane().add(rampRateLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                 GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      rampRate = new TagSelectorField();
      getContentPane().add(rampRate, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      /* Soft start option */
      String softStartText = "Soft Start";
      softStartCheckBox = new CheckBoxField(softStartText);
      // Removing the border and margin makes the check box text start exactly at the inset
      // computed below. LEADING puts the text before the box.
      softStartCheckBox.setBorder(null);
      softStartCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
      softStartCheckBox.setMargin(new Insets(0, 0, 0, 0));
      final JLabel softStartLabel = new JLabel(softStartText);
      // The inset is the width difference between the two label texts, taken from preferred sizes
      // at build time. Example: at widths of 120 and 55 pixels the offset is 65. That shifts the
      // check box text so it ends where the right-aligned labels in column 0 end, when that column
      // is as wide as the ramp rate label.
      int offset = rampRateLabel.getPreferredSize().width - softStartLabel.getPreferredSize().width;
      getContentPane().add(softStartCheckBox, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST,
                                                                     GridBagConstraints.NONE, new Insets(0, offset, 5,
                                                                                                         5), 0, 0));

      /* Time selection */
      timeLabel = new JLabel("Time (sec)");
      getContentPane().add(timeLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      startTime = new TagSelectorField();
      getContentPane().add(startTime, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      /* Comment */
      comment = new InstructionEditorPanel();
      // The comment spans all four columns, anchored to the top, with horizontal fill and zero
      // weights.
      getContentPane().add(comment, new GridBagConstraints(0, 6, 4, 1, 0, 0, GridBagConstraints.NORTH,
                                                           GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

   }
}
