/*
 * Base of the local Modbus read/write editors: the Modbus instruction dialog, with hooks named for
 * the local editors. The subclass builds the controls and answers the mode queries (array, tag
 * list, string), the state updates and the value getters; this class binds the status, array and
 * string tag fields to the three data types given at construction and offers the enabling helpers
 * for radio groups, check boxes and spinners.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableModel;

import unnamed.CheckBoxField;
import unnamed.CountSpinner;
import unnamed.EditableTable;
import unnamed.GroupableControl;
import unnamed.InstructionEditorPanel;
import unnamed.IpAddressField;
import unnamed.NumberField;
import unnamed.ItemKind;
import unnamed.ValueComboBox;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.TagUtils;
import unnamed.EditableValue;

public abstract class BaseInstructionEditor extends ModbusInstructionDialog {
	/** Type of the status tag fields (e.g. boolean outputs). */
	protected final ItemKind statusType;
	/** Type of the array name field. */
	protected final ItemKind arrayType;
	/** Type of the string name field. */
	protected final ItemKind stringType;

	public BaseInstructionEditor(Window owner, AdcInstruction instruction, ItemKind statusType,
			ItemKind arrayType, ItemKind stringType) {
		super(owner, instruction);
		this.statusType = statusType;
		this.arrayType = arrayType;
		this.stringType = stringType;
	}

	//////////////////////////////////////////////////////////////////////
	// Subclass hooks
	//////////////////////////////////////////////////////////////////////
	/** Whether the tag-list layout is selected. */
	abstract boolean isNonArraySelected();

	/** Whether the array layout is selected. */
	abstract boolean isArraySelected();

	abstract EditableTable getTagTable();

	abstract TagSelectorField getArrayNameField();

	abstract TagSelectorField getStringNameField();

	abstract void updateEthernetState();

	abstract void updateArrayState();

	abstract void updateAutoPollingState();

	abstract void updateSerialState();

	abstract void updateAddressHint();

	/** The most registers one transfer of the given data type may move. */
	abstract int maxRegistersFor(int dataType);

	abstract void disableTagCount();

	abstract boolean validateAddressRange();

	protected abstract Integer getTcpPortValue();

	protected abstract Integer getSlaveNodeValue();

	protected abstract Integer getPollingRateValue();

	protected abstract Integer getPollingOffsetValue();

	protected abstract Integer getQueueFullPercentValue();

	/** Whether tags may be mapped one by one (the tag-list layout). */
	protected abstract boolean supportsTagMapping();

	protected abstract Integer getSlaveNodeNumber();

	protected abstract Integer getModbusAddressValue();

	/** Called when the sequential (layout) option changes. */
	public void onModeChanged(boolean sequential) {
	}

	//////////////////////////////////////////////////////////////////////
	// The Modbus dialog's hooks, answered by this editor's own
	//////////////////////////////////////////////////////////////////////
	@Override
	boolean isSingleTagMode() {
		return isNonArraySelected();
	}

	@Override
	boolean isArrayMode() {
		return isArraySelected();
	}

	@Override
	EditableTable getTable() {
		return getTagTable();
	}

	/** The tag table's tag column, bound by the function code as the array name is. */
	private TagSelectorField tagField;

	/** Column 0 of the tag table numbers the registers; column 1 takes the tag each one maps to. */
	@Override
	EditableValue[] getColumnEditors() {
		tagField = new TagSelectorField();
		tagField.bind(tagSource, new TagFilter(ItemKind.PRIMITIVE_OUT, false, false));
		tagField.setLabel("Tag");
		return new EditableValue[] { null, tagField };
	}

	@Override
	EditableTable.CellEditableRule getCellEditableRule() {
		return (row, column) -> column == 1;
	}

	@Override
	void updatePortFields() {
		updateEthernetState();
	}

	@Override
	void updateOperandFields() {
		updateArrayState();
	}

	@Override
	void updatePollingFields() {
		updateAutoPollingState();
	}

	@Override
	void updateTimeoutFields() {
		updateSerialState();
	}

	@Override
	protected Integer getTcpPort() {
		return getTcpPortValue();
	}

	@Override
	protected Integer getSlaveSerialNode() {
		return getSlaveNodeValue();
	}

	@Override
	protected Integer getPollingRate() {
		return getPollingRateValue();
	}

	@Override
	protected Integer getPollOffset() {
		return getPollingOffsetValue();
	}

	@Override
	protected Integer getQueueFullPercent() {
		return getQueueFullPercentValue();
	}

	@Override
	protected Integer getStartIndex() {
		return computeStartIndex();
	}

	@Override
	protected Integer getEndIndex() {
		return computeEndIndex();
	}

	//////////////////////////////////////////////////////////////////////
	// Helpers
	//////////////////////////////////////////////////////////////////////
	/** Fills the Ethernet and serial port choices from the CPU's ports. */
	void linkPortSelectors(ValueComboBox ethernetPort, ValueComboBox serialPort) {
		loadPortChoices(ethernetPort, serialPort);
	}

	/**
	 * Binds the six status tag fields as every Modbus dialog does (optional boolean outputs and the
	 * exception string); the last two fields are the array name and the string name fields, bound
	 * to the array and string types.
	 */
	void bindTagFields(TagSelectorField... fields) {
		setupStatusTags(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
		fields[6].bind(tagSource, arrayFilter(arrayType));
		fields[6].setName("Array Name");
		fields[7].bind(tagSource, new TagFilter(stringType));
		fields[7].setName("String Name");
	}

	/** Gives each grouped control its options and the value each option stands for. */
	void setGroupOptions(GroupableControl[] controls, Object[][] options, Object[][] values) {
		fillTableRows(controls, options, values);
	}

	/** Fills the tag table from the instruction's tag mappings. */
	void initTagMappings() {
		initTable();
	}

	/** Hooks the comment panel, the mode controls and the tag-count spinner to this editor. */
	void bindEditorPanel(InstructionEditorPanel commentPanel, List<JComponent> modeControls, CountSpinner tagCount) {
		initComponents();
		ControlStateListener listener = new ControlStateListener();
		for (JComponent control : modeControls) {
			if (control instanceof ItemSelectable) {
				((ItemSelectable) control).addItemListener(listener);
			}
			// The function code sets the address prefix and the layouts it allows.
			if ("modbusFunctionCode".equals(control.getName())) {
				((ItemSelectable) control).addItemListener(e -> updateAddressHint());
			}
		}
		// The tag count is the number of rows of the tag table.
		tagCount.addChangeListener(e -> ((DefaultTableModel) getTagTable().getModel())
				.setRowCount(((Number) tagCount.getValue()).intValue()));
		commentPanel.bindToEditor(this);
		// The prefix and the layouts follow the function code the instruction was opened with.
		updateAddressHint();
	}

	/** Checks the inputs of the selected layout and port before the dialog is accepted. */
	boolean checkInputs(ValueComboBox functionCode, List<Integer> registerFunctions, AbstractButton[] layoutOptions,
			TagSelectorField[] layoutFields, EditableValue[] indexFields, NumberField charCount,
			JRadioButton ethernetOption, IpAddressField ipAddress, CheckBoxField autoPolling,
			CheckBoxField skipExecution) {
		String error = null;
		for (int i = 0; error == null && i < layoutOptions.length; i++) {
			if (layoutOptions[i].isSelected() && layoutFields[i].getValue() == null) {
				error = "A value is required for " + layoutFields[i].getLabel();
			}
		}
		if (error == null && layoutOptions[0].isSelected()) {
			// The array layout moves the elements from the starting to the ending index, inside the array.
			this.indexFields = indexFields;
			Integer start = getStartIndex();
			Integer end = getEndIndex();
			if (!checkIndexRange(layoutFields[0], start, end) || !checkElementCount(start, end,
					maxRegistersFor(((AdcDataOperand) layoutFields[0].getValue()).getTag().getDataType()))) {
				return false;
			}
		}
		if (error == null && layoutOptions[1].isSelected()) {
			// Strings are moved through registers, two characters to each.
			Integer characters = (Integer) charCount.getValue();
			if (!registerFunctions.contains(functionCode.getValue())) {
				error = "A string can only be moved with a register function";
			} else if (characters == null || characters % 2 != 0) {
				error = "The number of characters must be an even number";
			}
		}
		if (error == null && ethernetOption.isSelected() && ipAddress.getValue() == null) {
			error = "A slave IP address is required";
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return validateAddressRange()
				&& checkOptions(ethernetOption.isSelected(), autoPolling.isSelected(), skipExecution.isSelected());
	}

	/**
	 * For each button, enables the components of its row in enabledWhenSelected while it is
	 * selected and enabled, and those of its row in enabledWhenNotSelected (may be null) while
	 * it is not.
	 */
	void setGroupEnabled(AbstractButton[] buttons, JComponent[][] enabledWhenSelected,
			JComponent[][] enabledWhenNotSelected) {
		for (int i = 0; i < buttons.length; i++) {
			boolean on = buttons[i].isSelected() && buttons[i].isEnabled();
			if (enabledWhenSelected != null && i < enabledWhenSelected.length) {
				for (JComponent c : enabledWhenSelected[i]) {
					c.setEnabled(on);
				}
			}
			if (enabledWhenNotSelected != null && i < enabledWhenNotSelected.length) {
				for (JComponent c : enabledWhenNotSelected[i]) {
					c.setEnabled(!on);
				}
			}
		}
	}

	/** Enables the controls while the button is selected. */
	void setControlsEnabled(AbstractButton button, Object... controls) {
		boolean on = button.isSelected() && button.isEnabled();
		for (Object control : controls) {
			if (control instanceof Component) {
				((Component) control).setEnabled(on);
			}
		}
	}

	/** Whether the function code excludes string transfers: only register functions (3, 4, 6, 16) allow them. */
	boolean isFunctionRestricted(int functionCode) {
		return functionCode != 3 && functionCode != 4 && functionCode != 6 && functionCode != 16;
	}

	/** When the selected radio has been disabled, selects the last enabled one instead. */
	void setSelectionEnabled(JRadioButton... buttons) {
		JRadioButton lastEnabled = null;
		boolean selectedDisabled = false;
		for (JRadioButton button : buttons) {
			if (button.isEnabled()) {
				lastEnabled = button;
			} else if (button.isSelected()) {
				selectedDisabled = true;
			}
		}
		if (selectedDisabled && lastEnabled != null) {
			lastEnabled.setSelected(true);
		}
	}

	/** Enables or disables a spinner. */
	void setSpinnerEnabled(CountSpinner spinner, boolean enabled) {
		Object control = spinner;
		if (control instanceof Component) {
			((Component) control).setEnabled(enabled);
		}
	}

	/** Adjusts the fields that depend on the selected function code. */
	void updateFunctionCodeState(int functionCode) {
		// Coil and input functions move bits into boolean arrays and tags, register functions numbers.
		getArrayNameField().bind(tagSource, arrayFilter(isFunctionRestricted(functionCode) ? ItemKind.BOOLEAN_OUT : arrayType));
		tagField.bind(tagSource, new TagFilter(isFunctionRestricted(functionCode) ? ItemKind.BOOLEAN_OUT : ItemKind.PRIMITIVE_OUT, false, false));
	}

	/** The array name takes a whole array of the kind's data types, no single tag (as the network editors' array fields). */
	public static TagFilter arrayFilter(ItemKind kind) {
		return new TagFilter(kind.getDataTypes().stream().map(TagUtils::toArray1DType).filter(TagUtils::isArrayTypeCode)
				.distinct().collect(Collectors.toList()));
	}

	Integer getEthernetNodeValue() {
		return getSlaveNodeValue();
	}

	Integer getSerialNodeValue() {
		return getSlaveNodeValue();
	}

	Integer getEthernetAddressValue() {
		return (Integer) getTableValues().get("ModbusAddress");
	}

	Integer getSerialAddressValue() {
		return (Integer) getTableValues().get("ModbusAddress");
	}
}
