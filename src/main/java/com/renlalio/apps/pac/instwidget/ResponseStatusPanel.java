/*
 * Column of status rows inside an instruction widget: one caption per row (setLabels), an optional
 * detail caption beside each row (setDetailLabels) and the operands whose tag names and current
 * values the rows show.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class ResponseStatusPanel extends BasePanel {
	private String[] labels = new String[0];
	private String[] detailLabels = new String[0];
	private Object[] operands = new Object[0];
	private final List<JLabel> nameLabels = new ArrayList<JLabel>();
	private final List<JLabel> valueLabels = new ArrayList<JLabel>();

	public ResponseStatusPanel() {
		setLayout(new GridBagLayout());
		setOpaque(false);
	}

	/**
	 * Sets the row captions and lays the rows out again.
	 */
	public void setLabels(String[] labels) {
		this.labels = (labels != null) ? labels.clone() : new String[0];
		layoutRows();
	}

	/**
	 * Sets the captions shown beside the rows; an empty string leaves a row without one.
	 */
	public void setDetailLabels(String[] detailLabels) {
		this.detailLabels = (detailLabels != null) ? detailLabels.clone() : new String[0];
		layoutRows();
	}

	/**
	 * Shows the instruction's status operands, one per row, with their values, for the given
	 * widget and state.
	 */
	public void setStatus(Object widget, Object state, Object... operands) {
		this.operands = operands.clone();
		for (int i = 0; i < nameLabels.size(); i++) {
			AdcDataOperand operand = operand(i);
			nameLabels.get(i).setText(operand == null ? "" : ((InstructionWidget) widget).getOperandTagName(operand));
		}
		refresh();
	}

	/** Shows the rows' values again, as MultiRatioPanel.clearValues does. */
	public void clearValues() {
		refresh();
	}

	/** Shows the current values of the rows' operands. */
	public void refresh() {
		for (int i = 0; i < valueLabels.size(); i++) {
			valueLabels.get(i).setText(OperandField.currentValueText(operand(i)));
		}
	}

	private AdcDataOperand operand(int row) {
		return row < operands.length && operands[row] instanceof AdcDataOperand ? (AdcDataOperand) operands[row] : null;
	}

	private void layoutRows() {
		removeAll();
		nameLabels.clear();
		valueLabels.clear();
		for (int i = 0; i < labels.length; i++) {
			nameLabels.add(new JLabel());
			valueLabels.add(new JLabel());
			add(nameLabels.get(i), new GridBagConstraints(2, i, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			add(valueLabels.get(i), new GridBagConstraints(3, i, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
			if (i < detailLabels.length && !detailLabels[i].isEmpty()) {
				add(new JLabel(detailLabels[i]), new GridBagConstraints(1, i, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
			}
		}
		revalidate();
	}
}
