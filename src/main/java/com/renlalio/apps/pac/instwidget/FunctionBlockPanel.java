/*
 * Instruction widget for a function block. It shows the timing schedule, the polling and
 * skip-execution settings, the response status operands, optional array or string transfer
 * parameters, a table of local and remote tags, and the remote project name. Each protected set*
 * method passes its values to one child control. The array, string and tag areas show or hide
 * themselves according to their update or visible flag. afterLayout then refreshes every control
 * that displays operands. Column 0 stacks the settings in rows 0 to 5, the status display spans
 * rows 0 to 6 in column 1, and the remote project sits in row 7 across both columns.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

import unnamed.CompactFlowLayout;

public class FunctionBlockPanel extends InstructionWidget {
	private LabeledTextField remoteProjectField;
	private TagTable tagTable;
	private LabeledTextField remoteStringTagField;
	private LabeledTextField numCharsField;
	private InstructionPanel localStringTagSelector;
	private LabeledTextField remoteArrayTagField;
	private LabeledTextField remoteEndIndexField;
	private LabeledTextField endIndexField;
	private LabeledTextField startIndexField;
	private CheckBoxGroupPanel skipExecRadio;
	private CheckBoxGroupPanel pollingRadio;
	private ResponseStatusPanel statusDisplay;
	private BasePanel arrayPanel;
	private BasePanel stringPanel;
	private InstructionPanel localArrayTagSelector;
	private TimingControl timingControl;

	public FunctionBlockPanel(String name) {
		super(name);
		buildLayout();
	}

	@Override
	protected String[] getEnableLabels() {
		return new String[] { "Enable" };
	}

	protected void setOperands(AdcDataOperand inProgress, AdcDataOperand complete, AdcDataOperand success,
			AdcDataOperand error, AdcDataOperand timeout, AdcDataOperand exception, boolean enable) {
		// The status display takes this widget and the enable flag ahead of the six operands, in
		// the same order as its labels.
		statusDisplay.setStatus(this, enable, inProgress, complete, success, error, timeout, exception);
	}

	protected void setScheduleParams(boolean enable, String when, String unit, int period, int adjRate) {
		timingControl.setSchedule(enable, when, unit, period, adjRate);
	}

	protected void setPollingParams(boolean enable, int pollingRate, int complRate, boolean skipExec, int numBuff,
			String remoteProject) {
		// With enable true, option 0, "Automatic Polling" with state value 3, is selected and
		// shows three value displays: pollingRate, "/" and complRate. With false, option 1 with
		// state value 0 shows none.
		pollingRadio.setSelectionFlag(enable, pollingRate, "/", complRate);
		// With skipExec true, one display shows numBuff after "Skip Exec. for buffer >". With
		// false, none is shown.
		skipExecRadio.setSelectionFlag(skipExec, numBuff);
		remoteProjectField.setCaption(remoteProject);
	}

	protected void setArrayParams(AdcDataOperand localTagName, int startIndex, int endIndex,
			AdcDataOperand remoteTagName, int remoteEndIndex, boolean update, boolean editable) {
		// The area's visibility follows update, and the fields keep their old contents while
		// hidden. When update is true, remoteTagName must be non-null because its tag name is
		// read.
		arrayPanel.setVisible(update);
		if (update) {
			localArrayTagSelector.updateOperand(localTagName, this, editable);
			startIndexField.setValue(startIndex);
			endIndexField.setValue(endIndex);
			remoteArrayTagField.setCaption(remoteTagName.getTagNameData());
			remoteEndIndexField.setValue(remoteEndIndex);
			arrayPanel.invalidate();
		}
	}

	protected void setStringParams(AdcDataOperand localTagName, int numChars, AdcDataOperand remoteTagName,
			boolean update, boolean editable) {
		// Same pattern as the array area: remoteTagName is read only when update is true.
		stringPanel.setVisible(update);
		if (update) {
			localStringTagSelector.updateOperand(localTagName, this, editable);
			numCharsField.setValue(numChars);
			remoteStringTagField.setCaption(remoteTagName.getTagNameData());
			stringPanel.invalidate();
		}
	}

	protected void setTagList(List<AdcDataOperand> localNames, List<AdcDataOperand> remoteNames, boolean visible,
			boolean editable) {
		// The table is cleared first, so a hidden table keeps no stale rows.
		tagTable.clear();
		tagTable.setVisible(visible);
		if (visible) {
			// index and tagList are kept in step, so each kept row pairs a local operand with a
			// remote name. With 2 local and 3 remote entries the loop runs three times, and row 2
			// has a null local operand.
			List<AdcDataOperand> index = new ArrayList<AdcDataOperand>();
			List<String> tagList = new ArrayList<String>();
			int localListSize = localNames.size();
			int remoteListSize = remoteNames.size();
			for (int i = 0; i < localListSize || i < remoteListSize; i++) {
				// A row is kept only when the local or the remote side names a tag;
				// the missing side stays null.
				AdcDataOperand localName = i < localListSize ? localNames.get(i) : null;
				AdcDataOperand remote = i < remoteListSize ? remoteNames.get(i) : null;
				String remoteTagName = remote == null ? null : remote.getTagNameData();
				if (hasOperandTag(localName) || (remoteTagName != null && !remoteTagName.isEmpty())) {
					index.add(localName);
					tagList.add(remoteTagName);
				}
			}
			// Local operands go to setRows with columns 0 and 1, and remote names go to column 2,
			// matching the headers Local Tags, Value and Remote Tags.
			tagTable.setRows(0, 1, index, this, editable);
			tagTable.setColumn(2, tagList);
		}
	}

	/**
	 * Runs after layout so the operand displays and table contents are refreshed for their final
	 * sizes.
	 */
	@Override
	public void afterLayout() {
		statusDisplay.refresh();
		localArrayTagSelector.refreshOperand();
		localStringTagSelector.refreshOperand();
		tagTable.refresh();
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		statusDisplay = new ResponseStatusPanel();
		statusDisplay.setLabels(new String[] { "In Progress", "Complete", "Success", "Error", "Timeout", "Exception" });
		// The last status row shows "Response String" beside Exception; the other rows have no
		// value text.
		statusDisplay.setDetailLabels(new String[] { "", "", "", "", "", "Response String" });

		timingControl = new TimingControl();
		add(timingControl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		add(statusDisplay, new GridBagConstraints(1, 0, 1, 7, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));

		pollingRadio = new CheckBoxGroupPanel();
		pollingRadio.setLabels(new String[] { "Automatic Polling", "No Automatic Polling" });
		// Each state value sets how many value displays its option shows: 3 for automatic polling
		// (rate, "/", completion rate) and 0 for no polling.
		pollingRadio.setStateValues(new int[] { 3, 0 });
		add(pollingRadio, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		skipExecRadio = new CheckBoxGroupPanel();
		skipExecRadio.setLabels(new String[] { "Skip Exec. for buffer >", "Don't Skip Exec." });
		// Skipping shows one value, the buffer count; not skipping shows none.
		skipExecRadio.setStateValues(new int[] { 1, 0 });
		add(skipExecRadio, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		arrayPanel = new BasePanel();
		add(arrayPanel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		arrayPanel.setLayout(new BoxLayout(arrayPanel, BoxLayout.Y_AXIS));
		localArrayTagSelector = new InstructionPanel();
		arrayPanel.add(localArrayTagSelector);
		localArrayTagSelector.setLabel("Local Array Tag");
		// Places the start and end index fields side by side with a 10-pixel gap.
		BasePanel p3 = new BasePanel();
		arrayPanel.add(p3);
		((CompactFlowLayout) p3.getLayout()).setHgap(10);
		startIndexField = new LabeledTextField();
		startIndexField.setLabel("Start Index");
		p3.add(startIndexField);
		endIndexField = new LabeledTextField();
		endIndexField.setLabel("End Index");
		p3.add(endIndexField);
		remoteArrayTagField = new LabeledTextField();
		arrayPanel.add(remoteArrayTagField);
		remoteArrayTagField.setLabel("Remote Array Tag");
		remoteEndIndexField = new LabeledTextField();
		arrayPanel.add(remoteEndIndexField);
		remoteEndIndexField.setLabel("Start Index");

		stringPanel = new BasePanel();
		add(stringPanel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		stringPanel.setLayout(new BoxLayout(stringPanel, BoxLayout.Y_AXIS));
		localStringTagSelector = new InstructionPanel();
		stringPanel.add(localStringTagSelector);
		localStringTagSelector.setLabel("Local String Tag");
		numCharsField = new LabeledTextField();
		stringPanel.add(numCharsField);
		numCharsField.setLabel("Number of Chars");
		remoteStringTagField = new LabeledTextField();
		stringPanel.add(remoteStringTagField);
		remoteStringTagField.setLabel("Remote String Tag");

		tagTable = new TagTable();
		tagTable.setColumnNames(new String[] { "Local Tags", "Value", "Remote Tags" });
		add(tagTable, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		remoteProjectField = new LabeledTextField();
		remoteProjectField.setLabel("Remote Project");
		// Row 7 is below the status display, which spans rows 0 to 6, and width 2 lets the field
		// run under both columns.
		add(remoteProjectField, new GridBagConstraints(0, 7, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
}
