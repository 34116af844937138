/*
 * Shows a manual registration instruction: module and axis names, drivetrain option, a ratio
 * operand, position-capture settings and correction values, with a status panel on the right.
 * initLayout places components with a running row counter. applyFontStyle fills them from the
 * AdcInst_MREG held by the base class. afterLayout clears the status and correction panels and
 * refreshes the ratio operand. Axis names come from the instruction's name vector, not from a
 * module lookup. The capture-enabled option controls both the capture axis choice and three flags
 * of the capture input panel.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MREG;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class AdcInst_MREG_Widget extends InstructionWidget {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MREG_Widget() {
        super( "Manual Registration" );
        initLayout();
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected String[] getEnableLabels() {
        // Aligned with getEnableStates: Enable is false and Apply is true.
        return new String[]{
                "Enable",
                "Apply",
        };
    }

    @Override
    protected boolean[] getEnableStates() {
        return new boolean[]{
                false,
                true,
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        AdcInst_MREG instruction = (AdcInst_MREG) super.instruction;

        String robotName = instruction.getModuleName();

        // Values follow the status labels: in progress, complete, then move status under
        // "Instruction Status", position capture, and last correction.
        statusPanel.setStatus(
                this,
                font,
                instruction.getInProgressBit(),
                instruction.getCompleteBit(),
                instruction.getMoveStatus(),
                instruction.getPosCapture(),
                instruction.getLastCorrection()
        );

        moduleNameField.setCaption( robotName );
        // Element 0 is shown as the master axis and element 1 as the slave axis. The vector needs
        // at least two String entries, or get or the cast throws.
        Vector names = instruction.getNames();
        masterAxisField.setCaption( (String) names.get( 0 ) );
        slaveAxisField.setCaption( (String) names.get( 1 ) );

        // Index 1 is "Yes" and 0 is "No".
        encoderPrimaryChoice.setSelectedIndex( instruction.getEncoderAsPrimaryMasterOpt() ? 1 : 0 );

        ratioField.updateOperand(
                instruction.getSlaveAxisRatio(),
                this,
                font
        );

        // The capture option becomes 1 or 0, and the same value selects the No/Yes choice and
        // gates the capture axis. With capture enabled the stored capture axis index is shown;
        // otherwise null is passed.
        Integer captureEnabled = instruction.getCaptureEnabledOpt() ? 1 : 0;
        captureEnabledChoice.setSelectedIndex( captureEnabled );
        captureAxisChoice.setSelectedIndex( captureEnabled.intValue() == 1 ? Integer.valueOf( instruction.getCaptureAxis() ) : null );

        // The capture-enabled flag fills three flag positions, followed by a fixed true and false.
        // What each position means is defined by EdgeInputPanel.updateInput.
        captureInputPanel.updateInput(
                robotName,
                instruction.getInputId(),
                instruction.getInputEdge(),
                this,
                font,
                instruction.getCaptureEnabledOpt(),
                instruction.getCaptureEnabledOpt(),
                instruction.getCaptureEnabledOpt(),
                true,
                false
        );

        // Distance, maximum velocity and ramp rate, in the order of the correction labels.
        correctionPanel.setStatus(
                this,
                font,
                instruction.getCorrectionDistance(),
                instruction.getCorrectionMaxVelocity(),
                instruction.getCorrectionRampRate()
        );

    }

    @Override
    public void afterLayout() {
        // Resets the two value panels and the ratio operand. The choice and text fields keep
        // whatever applyFontStyle set.
        statusPanel.clearValues();
        ratioField.refreshOperand();
        correctionPanel.clearValues();
    }

    // ------------------------------------------------
    // Implementation
    // ------------------------------------------------

    private void initLayout() {
        setLayout( new GridBagLayout() );

        // rowIndex is the next free grid row, and each rowIndex++ inside a constraint uses up one
        // row.
        int rowIndex = 0;
        moduleNameField = new LabeledTextField();
        moduleNameField.setEditable( true );
        moduleNameField.setLabel( "Module Name:" );
        // gridheight 2 makes the module name take rows 0 and 1, which is why rowIndex then jumps
        // by 2.
        add( moduleNameField, new GridBagConstraints(
                0, rowIndex, 2, 2,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 10, 0 ), 0, 0
        ) );

        statusPanel = new ResponseStatusPanel();
        statusPanel.setLabels( new String[]{
                "In Progress",
                "Complete",
                "Instruction Status",
                "Pos Capture",
                "Last Correction",
        } );
        // Column 2 from row 0, spanning 7 rows, which covers the module name through the ratio
        // field on row 6.
        add( statusPanel, new GridBagConstraints(
                2, rowIndex, 1, 7,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 10, 0, 0 ), 0, 0
        ) );

        rowIndex += 2;
        add( new LabelCell( "Drivetrain" ), new GridBagConstraints(
                0, rowIndex++, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        encoderPrimaryChoice = new ChoiceField();
        encoderPrimaryChoice.setChoices( new String[]{ "No", "Yes" } );
        encoderPrimaryChoice.setTitle( "Encoder as Primary Master Axis" );
        add( encoderPrimaryChoice, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        masterAxisField = new LabeledTextField();
        masterAxisField.setEditable( true );
        masterAxisField.setLabel( "Master Axis" );
        add( masterAxisField, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 10, 0, 0 ), 0, 0
        ) );

        slaveAxisField = new LabeledTextField();
        slaveAxisField.setEditable( true );
        slaveAxisField.setLabel( "Slave Axis" );
        add( slaveAxisField, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        ratioField = new InstructionPanel();
        ratioField.setEditable( false );
        ratioField.setLabel( "Ratio" );
        add( ratioField, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 5, 10, 0, 0 ), 0, 0
        ) );

        captureEnabledChoice = new ChoiceField();
        captureEnabledChoice.setChoices( new String[]{ "No", "Yes" } );
        captureEnabledChoice.setTitle( "Uses Position Capture" );
        add( captureEnabledChoice, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );

        captureAxisChoice = new ChoiceField();
        captureAxisChoice.setChoices( new String[]{ "Master Axis", "Slave Axis" } );
        captureAxisChoice.setTitle( "Capture Axis" );
        add( captureAxisChoice, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );
        // Skips row 9, so the capture input lands on row 10 and the correction panel on row 11. An
        // empty GridBag row adds no height.
        rowIndex++;

        captureInputPanel = new EdgeInputPanel();
        captureInputPanel.setInputNames( new String[]{
                "Position Capture Input"
        } );
        add( captureInputPanel, new GridBagConstraints(
                0, rowIndex++, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        correctionPanel = new ResponseStatusPanel();
        correctionPanel.setLabels( new String[]{
                "Corr. Dist. ",
                "Max Corr. Velocity",
                "Corr. Ramps",
        } );
        // rowIndex is not advanced because this is the last component.
        add( correctionPanel, new GridBagConstraints(
                0, rowIndex, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );
    }

    // Fields
    private LabeledTextField masterAxisField;
    private LabeledTextField slaveAxisField;
    private ChoiceField captureAxisChoice;
    private ChoiceField encoderPrimaryChoice;
    private ChoiceField captureEnabledChoice;
    private LabeledTextField moduleNameField;
    private ResponseStatusPanel statusPanel;
    private InstructionPanel ratioField;
    private EdgeInputPanel captureInputPanel;
    private ResponseStatusPanel correctionPanel;

}
