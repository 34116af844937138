/*
 * Adds an operand field, labelled "V", under the inherited labeled text field and keeps it in step
 * with it: setExtended moves it between grid rows 2 and 3, setCaption hides it, and operand
 * updates and refreshes go to it after the parent handles them.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class InstructionPanel extends LabeledTextField {
    private OperandField m_operandField;

    public InstructionPanel() {
        ((GridBagLayout)getLayout()).rowWeights = new double[]{1.0, 1.0, 1.0, 1.0};
        m_operandField = new OperandField("V");
        add(
            m_operandField,
            new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0)
        );
    }

    @Override
    public void setExtended(boolean extended) {
        super.setExtended(extended);
        if (extended) {
            // Adding a component already in this container moves it, so re-adding with new
            // constraints relocates the field rather than duplicating it.
            add(m_operandField, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
        else {
            add(m_operandField, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
    }

    @Override
    public void setCaption(String caption) {
        super.setCaption(caption);
        m_operandField.setVisible(false);
    }

    @Override
    public void updateOperand(AdcDataOperand operand, InstructionWidget widget, boolean usesOperand) {
        super.updateOperand(operand, widget, usesOperand);
        m_operandField.updateOperand(operand, widget, usesOperand);
    }

    public void refreshOperand() {
        if (isVisible()) {
            m_operandField.refreshOperand();
        }
    }
}
