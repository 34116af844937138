/*
 * Shows a data-statistics instruction: a table of its input operands with values, an output
 * operand beside it, and a check-box group marking the chosen statistic. applyFontStyle loads all
 * three from the instruction. afterLayout refreshes the output and input values once the widget is
 * laid out.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_DSTAT;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class AdcInst_DSTAT_Widget extends InstructionWidget {
    private InstructionPanel outputField;
    private OperandTable inputTable;
    private CheckBoxGroupPanel statSelector;

    public AdcInst_DSTAT_Widget() {
        super("DATA STATISTICS");
        initComponents();
    }

    @Override
    protected String[] getEnableLabels() {
        return new String[] { "Enable" };
    }

    @Override
    protected boolean[] getEnableStates() {
        return new boolean[] { false, false };
    }

    @Override
    protected void applyFontStyle(boolean visible) {
        AdcInst_DSTAT inst = (AdcInst_DSTAT)this.instruction;
        outputField.updateOperand(inst.getOutput(), this, visible);

        List<AdcDataOperand> inputs = new ArrayList<AdcDataOperand>();
        // Null inputs are dropped, so the table lists only the inputs that are set and the rows
        // close up. With no inputs the table ends up empty.
        for (AdcDataOperand input : inst.getInputValues()) {
            if (input != null) {
                inputs.add(input);
            }
        }
        inputTable.clear();
        inputTable.setOperandColumns(0, 1, inputs, this, visible);
        // The instruction's stat type is passed as-is to the selector as an Integer, and the
        // selector decides how it maps onto the six labels.
        Integer selection = Integer.valueOf(inst.getStatType());
        statSelector.setSelection(selection);
    }

    @Override
    public void afterLayout() {
        outputField.refreshOperand();
        inputTable.refreshValues();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        inputTable = new OperandTable();
        inputTable.setColumnHeaders(new String[] { "Input", "Value" });
        add(inputTable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        outputField = new InstructionPanel();
        outputField.setLabel("Output");
        // The output sits in the column to the right of the input table with a 10-pixel left gap.
        // The selector goes below the table in grid row 1.
        add(outputField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        statSelector = new CheckBoxGroupPanel();
        statSelector.setLabels(new String[] { "Sum", "Min", "Max", "Average", "Median", "Standard Deviation" });
        add(statSelector, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
