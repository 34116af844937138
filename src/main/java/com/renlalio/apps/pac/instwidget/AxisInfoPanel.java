/*
 * Shows a module name above a row holding the channel or axis number and name, and fills all three
 * through setInfo.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.BoxLayout;

import unnamed.CompactFlowLayout;

public class AxisInfoPanel extends BasePanel {

	private LabeledTextField channelField;
	private LabeledTextField nameField;
	private LabeledTextField moduleNameField;

	public AxisInfoPanel() {
		this(false);
	}

	/**
	 * showAxis true narrows the labels to "Axis:" and "Axis Name:".
	 */
	public AxisInfoPanel(boolean showAxis) {
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		moduleNameField = new LabeledTextField();
		moduleNameField.setLabel("Module Name:");
		add(moduleNameField);
		BasePanel panel = new BasePanel();
		((CompactFlowLayout)panel.getLayout()).setHgap(10);
		add(panel);
		channelField = new LabeledTextField();
		channelField.setLabel(showAxis ? "Axis:" : "Channel/Axis:");
		panel.add(channelField);
		nameField = new LabeledTextField();
		nameField.setLabel(showAxis ? "Axis Name:" : "Channel/Axis Name:");
		panel.add(nameField);
	}

	public void setInfo(String module, int channel, String name){
		moduleNameField.setCaption(module);
		channelField.setValue(channel);
		nameField.setCaption(name);
		// Marks the layout as stale so the new text widths are measured at the next validation.
		invalidate();
	}
}
