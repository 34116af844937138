/*
 * Shows a mapped-profile motion instruction as a grid of fields, where part of the grid applies
 * only to calculated profiles and part only to user-defined ones. initLayout builds every
 * component once. applyFontStyle reads the AdcInst_MAP held by the base class, stores two mode
 * flags, fills each component and passes null to those outside the current mode. afterLayout reads
 * the same flags to clear the panels that received values, so applyFontStyle must run for the
 * current instruction first. Axis names are not stored on the instruction; they are looked up
 * through the PLC's AMC module named by the instruction.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import unnamed.PlcManager;

public class AdcInst_MAP_Widget extends InstructionWidget {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MAP_Widget() {
        // The title goes to the base class. initLayout must run here because applyFontStyle and
        // afterLayout dereference every component field.
        super("Mapped Profile");
        initLayout();
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected String[] getEnableLabels() {
        // Pairs index by index with getEnableStates, so both arrays must keep the same length and
        // order.
        return new String[]{
                "Enable",
                "Run",
                "Slave Pos",
                "Set Profile",
        };
    }

    @Override
    protected boolean[] getEnableStates() {
        // Aligned with getEnableLabels: Enable and Run are false, Slave Pos and Set Profile are
        // true. What the flags do is decided by the base class.
        return new boolean[]{
                false,
                false,
                true,
                true,
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        // The cast throws ClassCastException if another instruction type is bound to this widget.
        AdcInst_MAP instruction = (AdcInst_MAP) super.instruction;

        String robotName = instruction.getModuleName();

        // The flags are fields, not locals, because afterLayout reads them later. A profile type
        // of 0 means calculated and a calc type of 0 means linear. Any other value selects user
        // defined or non-linear.
        calculatedProfile = instruction.getProfileType() == 0;
        linearCalculation = instruction.getCalcProfType() == 0;

        // Values follow the status panel's label order: in progress, complete, slave position,
        // current profile, instruction status.
        statusPanel.setStatus(
                this,
                font,
                instruction.getInProgressBit(),
                instruction.getCompleteBit(),
                instruction.getSlavePosition(),
                instruction.getCurrentProfile(),
                instruction.getInstructionStatus()
        );

        moduleNameField.setCaption(robotName);
        // Index 1 is "Yes" and 0 is "No", so the boolean option maps straight onto the two-entry
        // choice.
        encoderPrimaryChoice.setSelectedIndex(instruction.getEncoderAsPrimaryMasterOpt() ? 1 : 0);

        // Master and slave ids are resolved in the named module. An id without a setup shows an
        // empty string instead of a name.
        AdcAmcModule amcModule = PlcManager.getPlc().getAmcModule(robotName);
        AdcAmcAxisSetup masterSetup = amcModule.getAxisSetup(instruction.getMasterAxisId());
        masterAxisField.setCaption(masterSetup != null ? masterSetup.getAxisName() : "");
        AdcAmcAxisSetup slaveSetup = amcModule.getAxisSetup(instruction.getSlaveAxisId());
        slaveAxisField.setCaption(slaveSetup != null ? slaveSetup.getAxisName() : "");

        // Indices follow the setChoices order, with 0 for "Calculated" and 0 for "Linear". The
        // calculation type is hidden entirely for user-defined profiles.
        profileTypeChoice.setSelectedIndex(calculatedProfile ? 0 : 1);
        calculationTypeChoice.setSelectedIndex(linearCalculation ? 0 : 1);
        calculationTypeChoice.setVisible(calculatedProfile);


        // Parts outside the current mode receive null. For example, profile type 1 (user defined)
        // gives the cycle panel two nulls, while the data panel and the table-size fields get real
        // values.
        cyclePanel.setStatus(
                this,
                font,
                calculatedProfile ? instruction.getMasterCycle() : null,
                calculatedProfile ? instruction.getSlaveCycle() : null
        );

        // Slave distance applies only to calculated non-linear profiles: profile type 0 with calc
        // type 1 shows it, and every other combination passes null.
        slaveDistancePanel.setStatus(
                this,
                font,
                calculatedProfile && !linearCalculation ? instruction.getSlaveMatchDist() : null
        );

        // Follows the slave distance rule and formats with Float.toString, so 1.5f appears as
        // "1.5".
        nonLinearFactorField.setCaption(calculatedProfile && !linearCalculation ?
                Float.toString(instruction.getNonLinearFactor()) : null);

        // The int getters are boxed so that null can be passed for calculated profiles.
        maxProfilesField.setValue(!calculatedProfile ? Integer.valueOf(instruction.getNumProfiles()) : null);
        entriesPerProfileField.setValue(!calculatedProfile ? Integer.valueOf(instruction.getEntriesPerProfile()) : null);

        // Master and slave data show only for user-defined profiles, the opposite case from the
        // cycle panel.
        dataPanel.setStatus(
                this,
                font,
                !calculatedProfile ? instruction.getMasterData() : null,
                !calculatedProfile ? instruction.getSlaveData() : null
        );

        // Phase shift is filled in every mode.
        phaseShiftField.updateOperand(
                instruction.getPhaseShift(),
                this,
                font
        );
    }

    @Override
    public void afterLayout() {
        // Clears exactly the panels that applyFontStyle gave real values, based on the stored
        // flags. That means the cycle panel, plus slave distance when non-linear, for calculated
        // profiles, and the data panel otherwise.
        if( calculatedProfile ) {
            cyclePanel.clearValues();
            if( !linearCalculation )
                slaveDistancePanel.clearValues();
        } else
            dataPanel.clearValues();
        // Status and phase shift are filled in every mode, so they are always reset.
        statusPanel.clearValues();
        phaseShiftField.refreshOperand();
    }

    // ------------------------------------------------
    // Implementation
    // ------------------------------------------------

    private void initLayout() {
        // Columns 0 and 1 hold the configuration rows 0 to 15. Column 2 holds only the status
        // panel, beside the first five rows.
        setLayout( new GridBagLayout() );

        moduleNameField = new LabeledTextField();
        moduleNameField.setEditable( true );
        moduleNameField.setLabel( "Module Name:" );
        add( moduleNameField ,new GridBagConstraints(
                0, 0, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );

        add( new LabelCell( "Drivetrain" ), new GridBagConstraints(
                0, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );

        encoderPrimaryChoice = new ChoiceField();
        encoderPrimaryChoice.setChoices( new String[]{ "No", "Yes" } );
        encoderPrimaryChoice.setTitle( "Encoder as Primary Master Axis" );
        add( encoderPrimaryChoice, new GridBagConstraints(
                0, 2, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        masterAxisField = new LabeledTextField();
        masterAxisField.setEditable( true );
        masterAxisField.setLabel( "Master Axis" );
        add( masterAxisField, new GridBagConstraints(
                0, 3, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        slaveAxisField = new LabeledTextField();
        slaveAxisField.setEditable( true );
        slaveAxisField.setLabel( "Slave Axis" );
        add( slaveAxisField, new GridBagConstraints(
                0, 4, 2, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        statusPanel = new ResponseStatusPanel();
        statusPanel.setLabels( new String[]{
                "In Progress",
                "Complete",
                "Slave Position",
                "Current Profile",
                "Instruction Status",
        } );
        // gridx 2 with gridheight 5 places the status panel beside rows 0 to 4: module name,
        // drivetrain label, encoder choice, master and slave axis.
        add( statusPanel, new GridBagConstraints(
                2, 0, 1, 5,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 10, 0, 0 ), 0, 0
        ) );

        profileTypeChoice = new ChoiceField();
        profileTypeChoice.setChoices( new String[]{
                "Calculated",
                "User Defined"
        } );
        profileTypeChoice.setTitle( "Profile Type" );
        add( profileTypeChoice, new GridBagConstraints(
                0, 5, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );

        cyclePanel = new ResponseStatusPanel();
        cyclePanel.setLabels( new String[]{
                "Master Cycle",
                "Slave Cycle",
        } );
        // The cycle panel spans rows 6 and 7, one per label, so the calculation type starts at row
        // 8.
        add( cyclePanel, new GridBagConstraints(
                0, 6, 1, 2,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        calculationTypeChoice = new ChoiceField();
        calculationTypeChoice.setChoices( new String[]{
                "Linear",
                "Non-Linear"
        } );
        calculationTypeChoice.setTitle( "Calculation Type" );
        add( calculationTypeChoice, new GridBagConstraints(
                0, 8, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        nonLinearFactorField = new LabeledTextField();
        nonLinearFactorField.setEditable( false );
        nonLinearFactorField.setLabel( "Non-Linear Factor" );
        add( nonLinearFactorField, new GridBagConstraints(
                0, 9, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        slaveDistancePanel = new ResponseStatusPanel();
        slaveDistancePanel.setLabels( new String[]{
                "Slave Distance"
        } );
        add( slaveDistancePanel, new GridBagConstraints(
                0, 10, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        maxProfilesField = new LabeledTextField();
        maxProfilesField.setEditable( false );
        maxProfilesField.setLabel( "Maximum Number of Profiles" );
        add( maxProfilesField, new GridBagConstraints(
                0, 11, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        entriesPerProfileField = new LabeledTextField();
        entriesPerProfileField.setEditable( false );
        entriesPerProfileField.setLabel( "Table Entries / Profile" );
        add( entriesPerProfileField, new GridBagConstraints(
                0, 12, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        dataPanel = new ResponseStatusPanel();
        dataPanel.setLabels( new String[]{
                "Master Data",
                "Slave Data",
        } );
        // Two rows for master and slave data put phase shift on row 15.
        add( dataPanel, new GridBagConstraints(
                0, 13, 1, 2,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        phaseShiftField = new InstructionPanel();
        phaseShiftField.setLabel( "Phase Shift" );
        // weighty 1.0 on the last row makes it take any extra vertical space, which keeps the rows
        // above packed at the top.
        add( phaseShiftField, new GridBagConstraints(
                0, 15, 1, 1,
                0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );
    }

    // Variables
    boolean calculatedProfile;
    /**
     * Together with calculatedProfile, set by applyFontStyle and read by afterLayout. Both start
     * false, so calling afterLayout before any applyFontStyle takes the user-defined path and
     * clears the data panel.
     */
    boolean linearCalculation;

    // Fields
    private LabeledTextField masterAxisField;
    private LabeledTextField slaveAxisField;
    private ChoiceField encoderPrimaryChoice;
    private ChoiceField profileTypeChoice;
    private ChoiceField calculationTypeChoice;
    private LabeledTextField moduleNameField;
    private ResponseStatusPanel statusPanel;
    private ResponseStatusPanel cyclePanel;
    private ResponseStatusPanel dataPanel;
    private ResponseStatusPanel slaveDistancePanel;
    private InstructionPanel phaseShiftField;
    private LabeledTextField nonLinearFactorField;
    private LabeledTextField maxProfilesField;
    private LabeledTextField entriesPerProfileField;

}
