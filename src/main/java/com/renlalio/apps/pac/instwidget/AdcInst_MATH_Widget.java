/*
 * Shows an arithmetic instruction as a result operand above a multiline formula text.
 * applyFontStyle fills both from the AdcInst_MATH held by the base class. afterLayout refreshes
 * only the operand. getFontComponents gives the base class the formula's display component for
 * styling.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MATH;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class AdcInst_MATH_Widget extends InstructionWidget {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MATH_Widget() {
        super( "MATH" );
        initLayout();
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected void applyFontStyle( boolean font ) {
        // The cast throws ClassCastException if another instruction type is bound.
        AdcInst_MATH instruction = (AdcInst_MATH) super.instruction;

        resultField.updateOperand(
                instruction.getOutput(),
                this,
                font
        );

        // The formula is set as plain text, not as an operand, which is why afterLayout has
        // nothing to refresh for it.
        formulaField.setCaption( instruction.getDisplayFormula() );
    }

    @Override
    public void afterLayout() {
        resultField.refreshOperand();
    }

    @Override
    protected List<? extends JComponent> getFontComponents() {
        // Scans only the formula field's direct children and returns the first FormulaDisplay as a
        // one-element list. Nested children are not searched, and null is returned when none is
        // found.
        for( Component c : formulaField.getComponents() )
            if( c instanceof FormulaDisplay )
                return Arrays.asList( new FormulaDisplay[]{ (FormulaDisplay) c } );
        return null;
    }

    // ------------------------------------------------
    // Implementation
    // ------------------------------------------------

    private void initLayout() {
        setLayout( new GridBagLayout() );

        resultField = new InstructionPanel();
        resultField.setLabel( "Result" );
        add( resultField, new GridBagConstraints(
                0, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );

        formulaField = new LabeledTextField();
        formulaField.setLabel( "Formula" );
        formulaField.setExtended( true );
        add( formulaField, new GridBagConstraints(
                0, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0
        ) );
    }

    // Fields
    private LabeledTextField formulaField;
    private InstructionPanel resultField;

}
