/*
 * Shows a min/max tracking instruction: an input operand on the left and a panel with the minimum
 * and maximum values on the right. applyFontStyle fills both from the AdcInst_MINMAX held by the
 * base class. afterLayout refreshes the operand and clears the value panel.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MINMAX;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AdcInst_MINMAX_Widget extends InstructionWidget {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MINMAX_Widget() {
        super( "FIND MIN/MAX" );
        initLayout();
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected String[] getEnableLabels() {
        // Pairs index by index with getEnableStates; both arrays have two entries.
        return new String[]{
                "Enable",
                "Reset",
        };
    }

    @Override
    protected boolean[] getEnableStates() {
        // Enable and Reset are both false. The meaning of the flag is decided by the base class.
        return new boolean[]{
                false,
                false,
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        AdcInst_MINMAX instruction = (AdcInst_MINMAX) super.instruction;

        inputField.updateOperand(
                instruction.getInput(),
                this,
                font
        );

        // Values go in label order, minimum first and then maximum.
        minMaxPanel.setStatus(
                this,
                font,
                instruction.getMinValue(),
                instruction.getMaxValue()
        );

    }

    @Override
    public void afterLayout() {
        inputField.refreshOperand();
        minMaxPanel.clearValues();
    }

    // ------------------------------------------------
    // Implementation
    // ------------------------------------------------

    private void initLayout() {
        setLayout( new GridBagLayout() );

        inputField = new InstructionPanel();
        inputField.setLabel( "Input" );
        // NORTHWEST anchoring on both cells top-aligns the input and the values when their heights
        // differ.
        add( inputField, new GridBagConstraints(
                0, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        minMaxPanel = new ResponseStatusPanel();
        minMaxPanel.setLabels( new String[]{
                "Min Value",
                "Max Value",
        } );
        // Column 1 with a 5-pixel left inset puts the values beside the input on the same row.
        add( minMaxPanel, new GridBagConstraints(
                1, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0 ), 0, 0
        ) );
    }

    // Fields
    private ResponseStatusPanel minMaxPanel;
    private InstructionPanel inputField;

}
