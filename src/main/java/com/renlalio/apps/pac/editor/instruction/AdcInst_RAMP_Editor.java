/*
 * Dialog for editing an AdcInst_RAMP instruction: a setpoint and output tag, a first-derivative
 * rate and an optional second-derivative term switched on by the S-curve check box. The
 * constructor builds the layout, binds each tag field to tagSource with an input or output filter
 * and registers the fields with populateTable. It then takes label and unit text from the
 * instruction through updateLabels. updateEnabledState keeps the second-derivative row in step
 * with the check box and the structure choice. It runs at start-up, on each check box action and
 * from onStructureChanged. getSecondaryElements drops the second derivative while the S-curve is
 * off.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInst_RAMP;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import unnamed.TagSelectorField;
import unnamed.ConfigItem;
import unnamed.CheckBoxField;
import unnamed.SwingUiHelper;
import unnamed.TagFilter;
import unnamed.ItemKind;
import unnamed.InstructionEditorPanel;
import unnamed.StructureChooserPanel;

public class AdcInst_RAMP_Editor extends InstructionDialog {
   /**
    * Typed view of the instruction, assigned before buildLayout and read by updateLabels for every
    * unit and label string.
    */
   private AdcInst_RAMP rampInstruction = null;
   /**
    * Reacts only to actions whose source is a JCheckBox. It is registered on sCurveCheckBox only
    * after the initial enabled state has been applied.
    */
   ActionListener checkBoxListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (e.getSource() instanceof JCheckBox) {
            updateEnabledState();
         }
      }
   };
   private CheckBoxField sCurveCheckBox;
   private TagSelectorField firstDerivative;
   private TagSelectorField secondDerivative;
   private InstructionEditorPanel comment;
   private TagSelectorField setpoint;
   private JLabel accelDecelLabel;
   private JLabel firstDerivativeUnitsLabel;
   private JLabel outputLabel;
   private JLabel outputUnitsLabel;
   private JLabel jerkLabel;
   private JLabel secondDerivativeUnitsLabel;
   private JLabel setpointLabel;
   private JLabel setpointUnitsLabel;
   private TagSelectorField output;
   private StructureChooserPanel structurePanel;

   /** Creates new form AdcInst_RAMP_Editor */
   public AdcInst_RAMP_Editor(Frame owner, AdcInstruction inst) {
      super(owner, inst);
      // Must be set before updateLabels runs, because updateLabels dereferences it.
      rampInstruction = (AdcInst_RAMP) inst;
      buildLayout();
      comment.bindToEditor(this);

      // Bind operands to the tag source.
      setpoint.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      setpoint.setName("Setpoint");
      setpoint.setLabel("Setpoint");

      firstDerivative.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      firstDerivative.setName("First Derivative");
      firstDerivative.setLabel("AccelDecel");

      // Replaces the name UseSCurve given to the check box in buildLayout.
      sCurveCheckBox.setName("SoftStart");

      secondDerivative.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
      secondDerivative.setName("Second Derivative");
      secondDerivative.setLabel("Jerk");

      output.bind(tagSource, new TagFilter(ItemKind.NUMBER_OUT));
      output.setName("Output");
      output.setLabel("Output");

      SwingUiHelper.syncForegroundWithEnabled(secondDerivativeUnitsLabel);

      // Keys in the first row pair by position with the editors in the second row, six entries
      // each.
      populateTable(new Object[][]{
         {"Comment", "Input", "FirstDerivativeParameter", "SCurveOption", "SecondDerivativeParameter", "Output"},
         {comment, setpoint, firstDerivative, sCurveCheckBox, secondDerivative, output}
      });
      // Runs after the setName calls above, so the first and second derivative fields end up named
      // with the instruction's label text rather than the fixed names.
      updateLabels();
      // Applies the check box's starting state to the second-derivative row; the listener added
      // next handles later changes.
      updateEnabledState();

      sCurveCheckBox.addActionListener(checkBoxListener);
      structure.setValues(HtmlUtil.getHTMLTagMap());
      pack();
   }

   @Override
   protected Collection<ConfigItem> getSecondaryElements() {
      ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();

      items.add(setpoint);
      items.add(firstDerivative);
      if (sCurveCheckBox.isSelected()) {
         items.add(secondDerivative);
      }
      items.add(output);

      return items;
   }

   @Override
   public Collection<ConfigItem> getElements() {
     return Arrays.asList((ConfigItem) setpoint, firstDerivative, secondDerivative, output);
   }

   private void updateLabels() {
      // Every getter in this method receives the same value 2, and the setpoint and output labels
      // share one unit string.
      int dim = 2;
      String units = rampInstruction.getTargetUnits(dim);
      setpointUnitsLabel.setText(units);
      outputUnitsLabel.setText(units);

      String lbl = rampInstruction.getFirstDeviativeLabel(2);
      accelDecelLabel.setText(lbl);
      // The field name follows the displayed label, replacing the name set in the constructor.
      firstDerivative.setName(lbl);

      firstDerivativeUnitsLabel.setText(rampInstruction.getFirstDeviativeUnits(2));

      lbl = rampInstruction.getSecondDeviativeLabel(2);
      jerkLabel.setText(lbl);
      secondDerivative.setName(lbl);

      secondDerivativeUnitsLabel.setText(rampInstruction.getSecondDeviativeUnits(2));
   }

   private void updateEnabledState() {
      // The jerk label and its units label follow the check box alone. The field is also disabled
      // whenever the structure panel reports a structure in use. Example: with the S-curve on and
      // a structure selected, the label is enabled but the field is not.
      boolean sCurve = sCurveCheckBox.isSelected();
      jerkLabel.setEnabled(sCurve);
      secondDerivative.setEnabled(sCurve && !structurePanel.isUsingStructure());
      secondDerivativeUnitsLabel.setEnabled(sCurve);
   }

   @Override
   public void setUsingStructure(boolean usingStructure) {
      updateEnabledState();
   }

   /**
    * Builds a six-column grid. Row 0 holds the structure picker and row 1 setpoint and output,
    * each with label, field and units. Row 2 holds the first derivative and row 3 the check box
    * across all columns. Row 4 holds the second derivative and row 5 the comment.
    */
   private void buildLayout() {
      getContentPane().setLayout(new GridBagLayout());

      structurePanel = new StructureChooserPanel(this);
      getContentPane().add(structurePanel, new GridBagConstraints(0, 0, 6, 1, 0, 0, GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0,
                                                                  0));

      setpointLabel = new JLabel("Setpoint");
      setpointLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      getContentPane().add(setpointLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                 GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      setpoint = new TagSelectorField();
      getContentPane().add(setpoint, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.NONE, new Insets(0, 0,
                                                                                                      5, 5), 0, 0));

      setpointUnitsLabel = new JLabel("Units / Sec");
      getContentPane().add(setpointUnitsLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                      GridBagConstraints.NONE, new Insets(0, 0,
                                                                                                          5, 5), 0,
                                                                      0));

      outputLabel = new JLabel("Output");
      // A 20-pixel left inset separates the output group from the setpoint group on the same row.
      getContentPane().add(outputLabel, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                               GridBagConstraints.NONE, new Insets(0, 20, 5,
                                                                                                   5), 0, 0));

      output = new TagSelectorField();
      getContentPane().add(output, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      outputUnitsLabel = new JLabel("Units / Sec");
      getContentPane().add(outputUnitsLabel, new GridBagConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                    GridBagConstraints.NONE, new Insets(0, 0, 5,
                                                                                                        0), 0, 0));

      accelDecelLabel = new JLabel("Accel / Decel");
      accelDecelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      getContentPane().add(accelDecelLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                                   GridBagConstraints.NONE, new Insets(0, 0, 5,
                                                                                                       5), 0, 0));

      firstDerivative = new TagSelectorField();
      getContentPane().add(firstDerivative, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                                   GridBagConstraints.NONE, new Insets(0, 0,
                                                                                                             5, 5), 0,
                                                                   0));

      // The HTML sup tag renders the exponent. This starting text is replaced by updateLabels in
      // the constructor.
      firstDerivativeUnitsLabel = new JLabel("<html>Units/Sec<sup>2");
      getContentPane().add(firstDerivativeUnitsLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                             GridBagConstraints.NONE, new Insets(0, 0, 5,
                                                                                                                 5), 0,
                                                                             0));

      sCurveCheckBox = new CheckBoxField("Use S-Curve");
      // Puts the check box text before the box.
      sCurveCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
      sCurveCheckBox.setName("UseSCurve");
      getContentPane().add(sCurveCheckBox, new GridBagConstraints(0, 3, 6, 1, 0, 0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE, new Insets(0, 0, 5,
                                                                                                      5), 0, 0));

      jerkLabel = new JLabel("Jerk");
      jerkLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      getContentPane().add(jerkLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      secondDerivative = new TagSelectorField();
      getContentPane().add(secondDerivative, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                                    GridBagConstraints.NONE, new Insets(0, 0,
                                                                                                              5, 5), 0,
                                                                    0));

      secondDerivativeUnitsLabel = new JLabel("<html>Units/Sec<sup>3");
      // The units label cannot take focus. setVerifyInputWhenFocusTarget(false) keeps the focus
      // owner's InputVerifier from running if focus is requested on it. It is opaque and fills its
      // cell horizontally.
      secondDerivativeUnitsLabel.setFocusable(false);
      secondDerivativeUnitsLabel.setOpaque(true);
      secondDerivativeUnitsLabel.setRequestFocusEnabled(false);
      secondDerivativeUnitsLabel.setVerifyInputWhenFocusTarget(false);
      getContentPane().add(secondDerivativeUnitsLabel, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                              GridBagConstraints.HORIZONTAL, new Insets(0,
                                                                                                                      0,
                                                                                                                      5,
                                                                                                                      5),
                                                                              0, 0));

      comment = new InstructionEditorPanel();
      comment.setToolTipText("");
      // The comment is anchored to the top and fills horizontally with zero weights, so it does
      // not grow with the dialog.
      getContentPane().add(comment, new GridBagConstraints(0, 5, 6, 1, 0, 0, GridBagConstraints.NORTH,
                                                           GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
   }
}
