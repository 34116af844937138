/*
 * Shows the label of one selected option followed by value displays, whose number comes from that
 * option's state value. labels and stateValues are parallel arrays indexed by option. setSelection
 * stores the chosen index and the values, then rebuilds the row, and hides the whole panel when
 * nothing is selected. Component 0 is always the label cell, and value displays are added or
 * removed after it.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CheckBoxGroupPanel extends BasePanel {
	private String[] labels = new String[0];
	private int[] stateValues = new int[0];
	/**
	 * -1 means no option is selected, and the panel is then hidden.
	 */
	private int selectedIndex;
	private Object[] itemValues;

	public CheckBoxGroupPanel() {
		setLayout(new GridBagLayout());
		add(new LabelCell(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
		if (labels.length > 0) {
			((LabelCell) getComponent(0)).setText(this.labels[0]);
		}
	}

	/**
	 * Takes effect only at the next setSelection, because it does not rebuild the row.
	 */
	public void setStateValues(int[] values) {
		this.stateValues = values;
	}

	public void setSelection(Integer selection, Object... values) {
		selectedIndex = (selection == null ? -1 : selection.intValue());
		itemValues = values;
		refreshItems();
	}

	public void setSelectionFlag(Boolean selection, Object... values) {
		// true selects option 0, false selects option 1, and null selects nothing.
		setSelection((selection == null ? null : Integer.valueOf(selection.booleanValue() ? 0 : 1)), values);
	}

	public boolean isCountEnabled() {
		// True only when the selected option has a positive state value. With state values {3, 0},
		// index 0 gives true, while index 1 or -1 gives false.
		return (selectedIndex >= 0) && (selectedIndex < stateValues.length) && (stateValues[selectedIndex] > 0);
	}

	private void refreshItems() {
		boolean isSelected = selectedIndex >= 0;
		setVisible(isSelected);
		// If the index is beyond the label count, the panel is still shown but its contents are
		// not updated.
		if ((isSelected) && (labels.length > 0) && (selectedIndex < labels.length)) {
			((LabelCell) getComponent(0)).setText(labels[selectedIndex]);
			// When stateValues is shorter than labels, no displays are shown. Otherwise the
			// selected index is below the length of both arrays, so the lookup stays in range.
			int numItems = stateValues.length < labels.length ? 0 : stateValues[selectedIndex];
			int numFormulas = 0;
			Component[] components = getComponents();
			int i = components.length;
			for (int j = 0; j < i; j++) {
				Component component = components[j];
				if ((component instanceof FormulaDisplay)) {
					numFormulas++;
				}
			}
			// Add value displays until the selected state has enough of them
			for (int k = numFormulas + 1; k <= numItems; k++) {
				add(new FormulaDisplay(), new GridBagConstraints(k, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}
			// Remove surplus value displays, starting from the end
			int k = getComponentCount() - 1;
			for (int removeNum = numFormulas - numItems; (k >= 0) && (removeNum > 0); k--) {
				if ((getComponent(k) instanceof FormulaDisplay)) {
					remove(k);
					removeNum--;
				}
			}
			// Values are given in order to the value displays. Extra values are ignored, and with
			// fewer values the remaining displays keep their previous text. A null value shows as
			// "null" through String.valueOf.
			if (itemValues != null) {
				int index = 0;
				Component[] currentComponents = getComponents();
				k = currentComponents.length;
				for (i = 0; i < k; i++) {
					Component component = currentComponents[i];
					if ((index >= numItems) || (index >= itemValues.length)) {
						break;
					}
					if ((component instanceof FormulaDisplay)) {
						((FormulaDisplay) component).setText(String.valueOf(itemValues[(index++)]));
					}
				}
			}
		}
	}
}
