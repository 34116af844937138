/*
 * Base of the local Modbus read/write editors. The subclass builds the controls and answers the
 * mode queries (array, tag list, string), the state updates and the value getters; this class
 * binds the status, array and string tag fields to the three data types given at construction
 * and offers the enabling helpers for radio groups, check boxes and spinners.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import unnamed.CheckBoxField;
import unnamed.CountSpinner;
import unnamed.EditableTable;
import unnamed.GroupableControl;
import unnamed.InstructionEditorPanel;
import unnamed.IpAddressField;
import unnamed.NumberField;
import unnamed.ItemKind;
import unnamed.PortSelector;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.Validatable2;

public abstract class BaseInstructionEditor extends InstructionDialog {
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
	// Helpers
	//////////////////////////////////////////////////////////////////////
	/** Fills the Ethernet and serial port choices from the CPU's ports. */
	void linkPortSelectors(PortSelector ethernetPort, PortSelector serialPort) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Binds the status tag fields to the status type; the last two fields are the array name
	 * and the string name fields, bound to the array and string types.
	 */
	void bindTagFields(TagSelectorField... fields) {
		int statusCount = Math.max(0, fields.length - 2);
		for (int i = 0; i < statusCount; i++) {
			fields[i].bind(tagSource, new TagFilter(statusType));
		}
		if (fields.length >= 2) {
			fields[fields.length - 2].bind(tagSource, new TagFilter(arrayType));
			fields[fields.length - 1].bind(tagSource, new TagFilter(stringType));
		}
	}

	/** Gives each grouped control its options and the value each option stands for. */
	void setGroupOptions(GroupableControl[] controls, Object[][] options, Object[][] values) {
		throw new UnsupportedOperationException("gap");
	}

	/** Fills the tag table from the instruction's tag mappings. */
	void initTagMappings() {
		throw new UnsupportedOperationException("gap");
	}

	/** Hooks the comment panel, the mode controls and the tag-count spinner to this editor. */
	void bindEditorPanel(InstructionEditorPanel commentPanel, List<JComponent> modeControls, CountSpinner tagCount) {
		throw new UnsupportedOperationException("gap");
	}

	/** Checks the inputs of the selected layout and port before the dialog is accepted. */
	boolean checkInputs(PortSelector functionCode, List<Integer> registerFunctions, AbstractButton[] layoutOptions,
			TagSelectorField[] layoutFields, Validatable2[] indexFields, NumberField charCount,
			JRadioButton ethernetOption, IpAddressField ipAddress, CheckBoxField autoPolling,
			CheckBoxField skipExecution) {
		throw new UnsupportedOperationException("gap");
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

	/** Whether the function code excludes string transfers: only register reads (3, 4) allow them. */
	boolean isFunctionRestricted(int functionCode) {
		return functionCode != 3 && functionCode != 4;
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
		throw new UnsupportedOperationException("gap");
	}

	Integer getEthernetNodeValue() {
		throw new UnsupportedOperationException("gap");
	}

	Integer getSerialNodeValue() {
		throw new UnsupportedOperationException("gap");
	}

	Integer getEthernetAddressValue() {
		throw new UnsupportedOperationException("gap");
	}

	Integer getSerialAddressValue() {
		throw new UnsupportedOperationException("gap");
	}
}
