/*
 * Shows an axis-enable instruction as one field holding the axis name. The name is read from the
 * instruction's channel name each time applyFontStyle runs.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_ENA;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AdcInst_ENA_Widget extends InstructionWidget {
    private LabeledTextField axisNameField;

    public AdcInst_ENA_Widget() {
        super("AMC Axis Enable");
        initComponents();
    }

    /**
     * Only getEnableLabels is overridden here, so the enable states come from InstructionWidget's
     * own getEnableStates.
     */
    @Override
    protected String[] getEnableLabels() {
        return new String[] { "Enable" };
    }

    @Override
    protected void applyFontStyle( boolean visible) {
        AdcInst_ENA inst = (AdcInst_ENA)this.instruction;
        String axisName = inst.getChannelName();
        axisNameField.setValue(axisName);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        axisNameField = new LabeledTextField();
        axisNameField.setLabel("Axis Name");
        add(axisNameField, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
