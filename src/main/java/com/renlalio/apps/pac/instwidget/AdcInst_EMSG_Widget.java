/*
 * Shows an Ethernet/IP explicit-message instruction: device, connection and service fields, the
 * numeric IDs of the request, optional input and output data arrays with their element counts, and
 * a response status panel. applyFontStyle copies these values from the instruction and sets each
 * element-count field's visibility from its data-array panel. afterLayout refreshes the status
 * bits and both data arrays. The single enable line's state comes from the instruction's
 * unconnected flag rather than a fixed value.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_EMSG;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AdcInst_EMSG_Widget extends InstructionWidget {

    /**
     * The status panel is placed in the right-hand column beside all the fields.
     */
    private ResponseStatusPanel responseStatusPanel;
    private LabeledTextField deviceNameField;
    private LabeledTextField connectionField;
    private LabeledTextField serviceField;
    private LabeledTextField serviceIdField;
    private LabeledTextField classIdField;
    private LabeledTextField attributeIdField;
    private LabeledTextField instanceIdField;
    /**
     * The element counts are shown only when the matching data-array panel is visible.
     */
    private LabeledTextField inputElementsField;
    private LabeledTextField outputElementsField;
    private InstructionPanel inputDataArrayField;
    private InstructionPanel outputDataArrayField;

    public AdcInst_EMSG_Widget() {
        super("ETHERNET/IP EXPLICIT MESSAGE");
        initComponents();
    }

    @Override
    protected String[] getEnableLabels(){ return new String[]{"Enable"}; }

    /**
     * There is one state for the one enable label, read fresh from the instruction on each call.
     */
    @Override
    protected boolean[] getEnableStates() { return new boolean[]{((AdcInst_EMSG)instruction).isUnConnectedSelected()}; }

    @Override
    protected void applyFontStyle(boolean visible) {
        AdcInst_EMSG inst = (AdcInst_EMSG)instruction;

        // The status panel receives the five status bits and the error string.
        responseStatusPanel.setStatus(this, visible, inst.getBusyBit(), inst.getCompleteBit(), inst.getSuccessBit(), inst.getErrorBit(), inst.getTimeoutBit(), inst.getErrorString());
        deviceNameField.setValue(inst.getDeviceName());
        connectionField.setValue(inst.getConnectionName());
        serviceField.setValue(inst.getServiceName());
        serviceIdField.setNumericValue(inst.getServiceId());
        // Numeric IDs and counts go through setNumericValue, while names go through setValue.
        classIdField.setNumericValue(inst.getClassId());
        instanceIdField.setNumericValue(inst.getInstanceId());
        inputElementsField.setNumericValue(inst.getInputElements());
        outputElementsField.setNumericValue(inst.getOutputElements());
        // When the attribute ID is not in use, the field reads "None" instead of the number, so
        // any stored ID is hidden.
        attributeIdField.setValue(inst.getUseAttributeId() ? String.valueOf(inst.getAttributeId()) : "None");
        inputDataArrayField.updateOperand(inst.getInputDataArray(), this, visible);
        // updateOperand must run before isVisible is read, because each element-count field copies
        // the visibility its data-array panel has after the update. Swapping the order would make
        // the count follow the panel's earlier state.
        inputElementsField.setVisible(inputDataArrayField.isVisible());
        outputDataArrayField.updateOperand(inst.getOutputDataArray(), this, visible);
        outputElementsField.setVisible(outputDataArrayField.isVisible());
    }

    @Override
    public void afterLayout() {
        responseStatusPanel.refresh();
        inputDataArrayField.refreshOperand();
        outputDataArrayField.refreshOperand();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        deviceNameField = new LabeledTextField();
        deviceNameField.setLabel("Device Name");
        add(deviceNameField, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        connectionField = new LabeledTextField();
        connectionField.setLabel("Connection");
        add(connectionField, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        serviceField = new LabeledTextField();
        serviceField.setLabel("Service");
        add(serviceField, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        serviceIdField = new LabeledTextField();
        serviceIdField.setLabel("Service ID");
        add(serviceIdField, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        classIdField = new LabeledTextField();
        classIdField.setLabel("Class ID");
        add(classIdField, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        attributeIdField = new LabeledTextField();
        attributeIdField.setLabel("Attribute ID");
        add(attributeIdField, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        instanceIdField = new LabeledTextField();
        instanceIdField.setLabel("Instance ID");
        add(instanceIdField, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The element-count and data-array components are created with setDisplayed(false). After
        // that, the element counts follow the visibility their data-array panels take in
        // applyFontStyle.
        inputElementsField = new LabeledTextField();
        inputElementsField.setVisible(false);
        inputElementsField.setLabel("Input Elements");
        add(inputElementsField, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        inputDataArrayField = new InstructionPanel();
        inputDataArrayField.setVisible(false);
        inputDataArrayField.setLabel("Input Data Array");
        add(inputDataArrayField, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        outputElementsField = new LabeledTextField();
        outputElementsField.setVisible(false);
        outputElementsField.setLabel("Output Elements");
        add(outputElementsField, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        outputDataArrayField = new InstructionPanel();
        outputDataArrayField.setVisible(false);
        outputDataArrayField.setLabel("Output Data Array");
        add(outputDataArrayField, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        responseStatusPanel = new ResponseStatusPanel();
        responseStatusPanel.setLabels(new String[]{"In Progress", "Complete", "Success", "Error", "Timeout", "Exception"});
        responseStatusPanel.setDetailLabels(new String[] { "", "", "", "", "", "Response String" });
        // The status panel spans twelve grid rows in column 1 with a 10-pixel gap, which covers
        // the eleven field rows on the left.
        add(responseStatusPanel, new GridBagConstraints(1, 0, 1, 12, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    }
}
