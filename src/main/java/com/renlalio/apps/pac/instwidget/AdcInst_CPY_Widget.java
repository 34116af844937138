/*
 * Shows a copy instruction as a four-column table of source and destination operands with their
 * values, plus a field naming the copy type. applyFontStyle rebuilds the table from the
 * instruction's copy table each time it runs. afterLayout then refreshes the live values, so
 * values are filled in only after layout.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_CPY;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AdcInst_CPY_Widget extends InstructionWidget {
    private LabeledTextField typeSelector;
    private OperandTable operandTable;

    public AdcInst_CPY_Widget() {
        super("Copy Data");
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
        // Each copy-table row holds the source at index 0 and the destination at index 1. A row
        // where only one side is null is still kept, so both lists stay the same length and line
        // up by row. Example: rows (A,B), (null,null), (C,null) give sources [A,C] and
        // destinations [B,null].
        AdcInst_CPY inst = (AdcInst_CPY)this.instruction;
        operandTable.clear();

        List<AdcDataOperand> sourceList = new ArrayList<AdcDataOperand>();
        List<AdcDataOperand> destList = new ArrayList<AdcDataOperand>();
        for (Vector<AdcDataOperand> row : inst.getCopyTable()) {
            AdcDataOperand op1 = row.get(0);
            AdcDataOperand op3 = row.get(1);
            if (op1 == null && op3 == null) {
                continue;
            }
            sourceList.add(op1);
            destList.add(op3);
        }

        operandTable.setOperandColumns(0, 1, sourceList, this, visible);
        operandTable.setOperandColumns(2, 3, destList, this, visible);

        String copyType = inst.getCopyTypeDescription();
        typeSelector.setValue(copyType);
    }

    @Override
    public void afterLayout() {
        operandTable.refreshValues();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        typeSelector = new LabeledTextField();
        typeSelector.setLabel("Type");
        add(typeSelector, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        operandTable = new OperandTable();
        operandTable.setColumnHeaders(new String[] { "Source", "Source Value", "Destination", "Destination Value" });
        // The table takes grid row 0 and the type field takes grid row 1, so the type shows below
        // the table even though it is added first.
        add(operandTable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
