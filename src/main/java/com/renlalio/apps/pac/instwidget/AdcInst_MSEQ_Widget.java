/*
 * Shows a motion sequencer instruction: channel info, status and ramp panels, the sequence input
 * operand, a segment table and the stop option. applyFontStyle reads the AdcInst_MSEQ held by the
 * base class. It turns each row of the instruction's sequence table into column lists, with
 * numeric command and attribute ids resolved to names through the instruction, and loads them into
 * the OperandTable. afterLayout clears the value panels and the table and refreshes the input
 * operand.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_MSEQ;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.PlcManager;

public class AdcInst_MSEQ_Widget extends InstructionWidget {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MSEQ_Widget() {
        super( "MOTION SEQUENCER" );
        initLayout();
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected String[] getEnableLabels() {
        return new String[]{
                "Enable",
        };
    }

    @Override
    protected boolean[] getEnableStates() {
        // One entry, aligned with the single "Enable" label.
        return new boolean[]{
                false,
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        AdcInst_MSEQ instruction = (AdcInst_MSEQ) super.instruction;

        // Values in label order: in progress, complete, move status, current segment, sequence
        // output array.
        statusPanel.setStatus(
                this,
                font,
                instruction.getInProgressBit(),
                instruction.getCompleteBit(),
                instruction.getMoveStatus(),
                instruction.getCurrentSegment(),
                instruction.getSeqOutputArray()
        );

        rampPanel.setStatus(
                this,
                font,
                instruction.getRampRate(),
                instruction.getJerk()
        );

        String robotName = instruction.getModuleName();
        // Module name, channel number and channel name are passed together to the selector.
        channelSelector.setInfo(
                robotName,
                instruction.getChannelNbr(),
                instruction.getChannelName()
        );

        sequenceInputField.updateOperand(
                instruction.getSeqInputArray(),
                this,
                font
        );

        HsNamedModuleDictionaryIfc motionOutputModule =
                PlcManager.getPlc().getMotionOutputModule( robotName );
        if( motionOutputModule != null && motionOutputModule instanceof AdcAmcModule ) {
            instruction.getChannelName();
        }

        // One list per table column. Entry i of every list describes segment i, so the lists must
        // grow in step.
        List operands4 = new ArrayList();
        List operands6 = new ArrayList();
        List segments = new ArrayList();
        List commandNames = new ArrayList();
        List attr1Names = new ArrayList();
        List attr2Names = new ArrayList();

        // The table is cleared before its columns are set again from the current instruction.
        sequenceTable.clear();
        Vector seqTable = instruction.getSeqTable();
        // Only the first getNumberSegments rows are read, so seqTable must hold at least that
        // many, and any extra rows are ignored. A count of 0 leaves every column empty.
        int numberSegments = Integer.valueOf( instruction.getNumberSegments() );
        for( int segment = 0; segment < numberSegments; segment++ ) {
            // Each row Vector holds, in order, the segment number, command id, attr1 id, attr2 id
            // and two operands. Both attribute ids are resolved together with the command id.
            Vector row = (Vector) seqTable.get( segment );
            segments.add( (Integer) row.get( 0 ) );
            Integer commandId = ((Integer) row.get( 1 )).intValue();
            commandNames.add( instruction.getCommandName( commandId.intValue() ) );
            attr1Names.add( instruction.getAttr1Name( commandId.intValue(), ((Integer) row.get( 2 )).intValue() ) );
            attr2Names.add( instruction.getAttr2Name( commandId.intValue(), ((Integer) row.get( 3 )).intValue() ) );
            operands4.add( (AdcDataOperand) row.get( 4 ) );
            operands6.add( (AdcDataOperand) row.get( 5 ) );
        }

        // Columns 0 to 3 hold plain values. Each operand list fills a name/value column pair: row
        // element 4 goes to columns 4 and 5, and element 5 to columns 6 and 7.
        sequenceTable.setColumnValues( 0, segments );
        sequenceTable.setColumnValues( 1, commandNames );
        sequenceTable.setColumnValues( 2, attr1Names );
        sequenceTable.setColumnValues( 3, attr2Names );
        sequenceTable.setOperandColumns( 4, 5, operands4, this, font );
        sequenceTable.setOperandColumns( 6, 7, operands6, this, font );

        // The stop option is used directly as the index: 0 is immediate stop, 1 is stop at maximum
        // decel rate.
        stopChoice.setSelectedIndex( instruction.getStopOpt() );
    }

    @Override
    public void afterLayout() {
        statusPanel.clearValues();
        rampPanel.clearValues();
        sequenceInputField.refreshOperand();
        sequenceTable.clearValues();
    }

    // ------------------------------------------------
    // Implementation
    // ------------------------------------------------

    private void initLayout() {
        setLayout( new GridBagLayout() );

        channelSelector = new AxisInfoPanel( true );
        add( channelSelector, new GridBagConstraints(
                0, 0, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        statusPanel = new ResponseStatusPanel();
        statusPanel.setLabels( new String[]{
                "In Progress",
                "Complete",
                "Move Status",
                "Current Segment",
                "Sequence Output",
        } );
        // Column 2, spanning rows 0 to 4 and anchored NORTHEAST, beside the channel selector and
        // ramp panel.
        add( statusPanel, new GridBagConstraints(
                2, 0, 1, 5,
                0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets( 0, 10, 0, 0 ), 0, 0
        ) );

        rampPanel = new ResponseStatusPanel();
        rampPanel.setLabels( new String[]{
                "Ramp Rate",
                "Jerk",
        } );
        add( rampPanel, new GridBagConstraints(
                0, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );

        sequenceInputField = new InstructionPanel();
        sequenceInputField.setLabel( "Sequence Input" );
        sequenceInputField.setEditable( false );
        // Rows 1 and 4 stay empty. The input spans all three columns on row 3, and the table spans
        // them on row 5.
        add( sequenceInputField, new GridBagConstraints(
                0, 3, 3, 1,
                0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        sequenceTable = new OperandTable();
        // Four value headers, then one name/value pair for each operand list.
        sequenceTable.setColumnHeaders( new String[]{
                "Segment",
                "Command",
                "Attr1",
                "Attr2",
                "Param1",
                "Value",
                "Param2",
                "Value",
        } );
        add( sequenceTable, new GridBagConstraints(
                0, 5, 3, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        stopChoice = new ChoiceField();
        stopChoice.setChoices( new String[]{
                "Immediate Stop",
                "Stop at Maximum Decel Rate",
        } );
        stopChoice.setTitle( "Stop Setup" );
        // Row 7, leaving row 6 empty below the table.
        add( stopChoice, new GridBagConstraints(
                0, 7, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0 ), 0, 0
        ) );
    }

    // Fields
    private AxisInfoPanel channelSelector;
    private ResponseStatusPanel statusPanel;
    private ResponseStatusPanel rampPanel;
    private InstructionPanel sequenceInputField;
    private OperandTable sequenceTable;
    private ChoiceField stopChoice;

}
