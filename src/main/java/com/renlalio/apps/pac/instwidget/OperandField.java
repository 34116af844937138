/*
 * Extra value line of an instruction panel: a caption (e.g. "V") and the current value of the
 * panel's operand. It is shown only while the widget uses an operand that names a tag.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OperandField extends JPanel {
	private final JLabel captionLabel;
	private final JLabel valueLabel = new JLabel();
	private AdcDataOperand operand = null;
	private InstructionWidget widget = null;

	public OperandField(String caption) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		setOpaque(false);
		captionLabel = new JLabel(caption);
		add(captionLabel);
		add(valueLabel);
	}

	/**
	 * Takes the operand to show, with its value, so the line is laid out as wide as it; the line
	 * is visible only when it is used and names a tag.
	 */
	public void updateOperand(AdcDataOperand operand, InstructionWidget widget, boolean usesOperand) {
		this.operand = operand;
		this.widget = widget;
		setVisible(usesOperand && operand != null && operand.containsTag());
		refreshOperand();
	}

	/** Reads the operand's current value into the value label. */
	public void refreshOperand() {
		valueLabel.setText(currentValueText(operand));
	}

	/** The current (monitored) value of the operand's tag as text; empty without one. */
	static String currentValueText(AdcDataOperand operand) {
		Object value = (operand == null || operand.getTag() == null) ? null : operand.getTag().getCurnValue();
		return value == null ? "" : value.toString();
	}
}
