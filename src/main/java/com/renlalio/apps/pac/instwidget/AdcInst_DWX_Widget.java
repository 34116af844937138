/*
 * Shows a request instruction for a DataWorx server: connection and procedure fields, a polling
 * choice, an export file path, a response status panel, and two optional operand tables for the
 * mapping and where clauses. applyFontStyle copies every value from the instruction into these
 * components and rebuilds both tables, hiding a table whose source has no rows. afterLayout then
 * refreshes the live status bits and table values. All components are built once in
 * initComponents, so applyFontStyle relies on running after the constructor.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_DWX;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AdcInst_DWX_Widget extends InstructionWidget {
    /**
     * These are the field tables for the map and where clauses. Each row pairs a field name with a
     * tag operand and its value.
     */
    private OperandTable mapTable;
    private OperandTable whereTable;
    private LabeledTextField exportPathField;
    private CheckBoxGroupPanel pollingSelector;
    private ResponseStatusPanel responseStatusPanel;
    private NameFieldsPanel ethernetPanel;
    private NameFieldsPanel ipPanel;
    private NameFieldsPanel procedurePanel;

    public AdcInst_DWX_Widget() {
        super("DATAWORX REQUEST");
        initComponents();
    }

    @Override
    protected String[] getEnableLabels() {
        return new String[]{"Enable"};
    }

    @Override
    protected boolean[] getEnableStates() {
        return new boolean[]{false, false};
    }

    @Override
    protected void applyFontStyle(boolean visible) {
        AdcInst_DWX inst = (AdcInst_DWX)this.instruction;
        responseStatusPanel.setStatus(this, visible, inst.getBusyBit(), inst.getCompleteBit(), inst.getSuccessBit(), inst.getErrorBit(), inst.getTimeoutBit(), inst.getErrorString(), inst.getConfirmation());
        ethernetPanel.setFieldValues(inst.getEthernetPortName(), inst.getServerName());
        // The port is an int on the instruction and is turned into text to fill the second field.
        ipPanel.setFieldValues(inst.getSlaveIpAddress(), String.valueOf(inst.getModbusTcpPort()));
        procedurePanel.setFieldValues(inst.getProcedureName(), inst.getProcedureIDLabel(), inst.getProcedureTypeName(inst.getProcedureID()));
        exportPathField.setValue(inst.getServerConfigPath());
        // The polling selector receives the auto-polling flag together with the rate and the
        // offset, with "/" passed between them.
        pollingSelector.setSelectionFlag(Boolean.valueOf(inst.getAutoPolling()), Integer.valueOf(inst.getPollingRate()), "/", Integer.valueOf(inst.getPollingOffset()));

        // The two arrays pair each source vector with its table by index, so both tables go
        // through the same clear, hide and fill steps in one loop.
        Vector[] inputSelector = new Vector[] { inst.getMappingTable(), inst.getWhereTable() };
        OperandTable[] widgetSelector = new OperandTable[] { mapTable, whereTable };
        for (int i = 0; i < 2; ++i) {
            Vector<Vector> dataRows = inputSelector[i];
            OperandTable operandTable = widgetSelector[i];

            operandTable.clear();
            // The table is hidden only when its source has no rows at all. If every row is
            // filtered out below, the table stays visible but empty.
            boolean hidePanel = dataRows.isEmpty();
            operandTable.setVisible(!hidePanel);

            if (hidePanel) {
                continue;
            }

            List<String> dataStrings = new ArrayList<String>();
            List<AdcDataOperand> dataOperands = new ArrayList<AdcDataOperand>();
            for (Vector row : dataRows) {
                AdcDataOperand operand = (AdcDataOperand)row.get(1);
                // Rows without an operand, or with an empty tag name, are skipped. The name from
                // element 0 is added only together with its operand, so the text and operand
                // columns stay aligned.
                if (operand == null || operand.getTagNameData().isEmpty()) {
                    continue;
                }
                dataStrings.add((String)row.get(0));
                dataOperands.add(operand);
            }

            operandTable.setColumnValues(0, dataStrings);
            operandTable.setOperandColumns(1, 2, dataOperands, this, visible);
        }
    }

    @Override
    public void afterLayout() {
        responseStatusPanel.refresh();
        mapTable.refreshValues();
        whereTable.refreshValues();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        ethernetPanel = new NameFieldsPanel();
        ethernetPanel.setFieldLabels(new String[]{"Ethernet Port", "DataWorx Server"});
        add(ethernetPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        responseStatusPanel = new ResponseStatusPanel();
        responseStatusPanel.setDetailLabels(new String[] { "", "", "", "", "", "Response String" });
        responseStatusPanel.setLabels(new String[]{"In Progress", "Complete", "Success", "Error", "Timeout", "Exception", "Confirmation"});
        // The status panel takes column 1 and spans seven grid rows, so it runs beside the whole
        // left column.
        add(responseStatusPanel, new GridBagConstraints(1, 0, 1, 7, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        ipPanel = new NameFieldsPanel();
        ipPanel.setFieldLabels(new String[]{"IP Address", "Port"});
        add(ipPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        procedurePanel = new NameFieldsPanel();
        procedurePanel.setFieldLabels(new String[]{"Procedure Name", "Procedure ID", "Procedure Type"});
        add(procedurePanel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pollingSelector = new CheckBoxGroupPanel();
        // The state values are set before the labels, one for each of the two polling choices.
        pollingSelector.setStateValues(new int[]{3, 0});
        pollingSelector.setLabels(new String[]{"Automatic Polling", "No Automatic Polling"});
        add(pollingSelector, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        mapTable = new OperandTable();
        mapTable.setColumnHeaders(new String[]{"DB Map Field", "Map Tag", "Value"});
        add(mapTable, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        whereTable = new OperandTable();
        whereTable.setColumnHeaders(new String[]{"DB Where Field", "Where Tag", "Value"});
        add(whereTable, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        exportPathField = new LabeledTextField();
        exportPathField.setLabel("DataWorx Export File");
        // The export path sits on grid row 7 and spans both columns, so it also stretches below
        // the status panel.
        add(exportPathField, new GridBagConstraints(0, 7, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
