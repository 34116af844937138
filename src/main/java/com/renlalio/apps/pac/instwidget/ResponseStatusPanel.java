/*
 * Column of status rows inside an instruction widget: one caption per row (setLabels), an optional
 * detail caption beside each row (setDetailLabels) and the operands whose values the rows show.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class ResponseStatusPanel extends BasePanel {
	private String[] labels = new String[0];
	private String[] detailLabels = new String[0];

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
	 * Shows the instruction's status operands, one per row, for the given widget and state.
	 */
	public void setStatus(Object widget, Object state, Object... operands) {
		throw new UnsupportedOperationException("gap");
	}

	public void clearValues() {
		throw new UnsupportedOperationException("gap");
	}

	public void refresh() {
		throw new UnsupportedOperationException("gap");
	}

	private void layoutRows() {
		removeAll();
		for (int i = 0; i < labels.length; i++) {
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
