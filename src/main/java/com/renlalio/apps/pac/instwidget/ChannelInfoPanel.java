/*
 * Shows a module name above a row holding the channel number and channel name, and fills all three
 * through setInfo.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.BoxLayout;

import unnamed.CompactFlowLayout;

public class ChannelInfoPanel extends BasePanel {

	private LabeledTextField channelField;
	private LabeledTextField nameField;
	private LabeledTextField moduleNameField;

	public ChannelInfoPanel() {
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		moduleNameField = new LabeledTextField();
		moduleNameField.setLabel("Module Name:");
		add(moduleNameField);
		BasePanel panel = new BasePanel();
		((CompactFlowLayout)panel.getLayout()).setHgap(10);
		add(panel);
		channelField = new LabeledTextField();
		channelField.setLabel("Channel:");
		panel.add(channelField);
		nameField = new LabeledTextField();
		nameField.setLabel("Channel Name:");
		panel.add(nameField);
	}

	public void setInfo(String module, int channel, String name){
		moduleNameField.setCaption(module);
		channelField.setValue(channel);
		nameField.setCaption(name);
		// Marks the layout as stale so the changed captions are measured again.
		invalidate();
	}
}
