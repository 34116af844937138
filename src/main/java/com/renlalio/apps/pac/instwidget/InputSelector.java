/*
 * Input part of an edge-input widget panel: shows which input (by name) and which input point the
 * instruction uses. The names, values and indices of the selectable inputs are set by the panel.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.JLabel;

import com.renlalio.common.model.instruction.AdcDataOperand;

@SuppressWarnings("serial")
public class InputSelector extends BasePanel {

    private final JLabel nameLabel = new JLabel("");
    private final JLabel indexLabel = new JLabel("");
    private String[] inputNames = new String[0];
    private int[] inputValues = new int[0];
    private int[] inputIndices = new int[0];
    private boolean countEnabled = false;

    public InputSelector() {
        add(nameLabel);
        add(indexLabel);
    }

    public void setInputNames(String[] names) {
        this.inputNames = names.clone();
        nameLabel.setText(names.length > 0 ? names[0] : "");
    }

    public void setInputValues(int[] values) {
        this.inputValues = values.clone();
    }

    public void setInputIndices(int[] indices) {
        this.inputIndices = indices.clone();
    }

    /** Shows the input of the operand with its point text. */
    public void updateInput(AdcDataOperand operand, InstructionWidget widget, boolean built, boolean optimized,
            String pointText) {
        indexLabel.setText(pointText == null ? "" : pointText);
        // Edges are counted only on an input that has a status operand.
        countEnabled = operand != null;
    }

    /** Whether the shown input counts edges. */
    public boolean isCountEnabled() {
        return countEnabled;
    }

    /** Empties the shown input. */
    public void clear() {
        nameLabel.setText("");
        indexLabel.setText("");
        countEnabled = false;
    }
}
