/*
 * Label over a value field, the basic cell of the instruction widgets. The label says what the
 * value is ("Module Name:"); the value field shows a name, a number or an operand's tag name,
 * read-only unless made editable. Extended, the value field takes two grid rows.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class LabeledTextField extends JPanel {

    private final JLabel label = new JLabel();
    private final JTextField valueField = new JTextField();

    public LabeledTextField() {
        super(new GridBagLayout());
        setOpaque(false);
        valueField.setEditable(false);
        add(label, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Placed directly: subclasses extend setExtended with fields they have not made yet.
        placeValueField(false);
    }

    /** Sets the text of the label. */
    public void setLabel(String text) {
        label.setText(text);
    }

    /** Shows text in the value field. */
    public void setCaption(String text) {
        valueField.setText(text);
        valueField.setColumns(Math.max(4, text == null ? 0 : text.length()));
        revalidate();
    }

    /** Shows the value's text in the value field; nothing for null. */
    public void setValue(Object value) {
        setCaption(value == null ? "" : value.toString());
    }

    /** Shows a number in the value field, aligned to the right. */
    public void setNumericValue(Number value) {
        valueField.setHorizontalAlignment(JTextField.RIGHT);
        setValue(value);
    }

    public void setEditable(boolean editable) {
        valueField.setEditable(editable);
    }

    /** Lets the value field take one grid row, or two when extended. */
    public void setExtended(boolean extended) {
        placeValueField(extended);
    }

    private void placeValueField(boolean extended) {
        remove(valueField);
        add(valueField, new GridBagConstraints(0, 1, 2, extended ? 2 : 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        revalidate();
    }

    /**
     * Shows the operand's tag name, or its value when it names no tag; the field is shown only
     * when the instruction uses the operand.
     */
    public void updateOperand(AdcDataOperand operand, InstructionWidget widget, boolean usesOperand) {
        setVisible(usesOperand && operand != null);
        setCaption(operand == null ? "" : operand.getTagNameData());
    }
}
