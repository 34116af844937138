/*
 * Shared base for the Modbus instruction property dialogs. Subclasses supply the table, its column
 * editors, the cell editable rule, the two mode queries and four update hooks, and this class
 * wires them together. initTable requires the table's current model to be a DefaultTableModel; it
 * wraps that model in SingleRowTableModel and installs the editors and the rule. initComponents
 * runs the four hooks once to set the first enable state, and ControlStateListener reruns the
 * matching hook whenever a named option, check box or port control changes. The remaining helpers
 * load port choices from the project configuration, bind the six status tag fields, fill grouped
 * controls, toggle control groups from buttons, fall back to an enabled radio button and reject
 * element ranges above a per-message maximum with an error dialog. firstLayout stays true until
 * pack has run once.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import unnamed.EditableTable;
import unnamed.GroupableControl;
import unnamed.ItemKind;
import unnamed.ValueComboBox;
import unnamed.ProjectManager;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.TagUtils;
import unnamed.EditableValue;

/**
 * Provides common functionality for instruction properties dialogs for
 * the instructions which communicate with devices via Modbus.
 */
abstract class ModbusInstructionDialog extends InstructionDialog {
	// true until the dialog has been packed for the first time
	boolean firstLayout = true;

	/**
	 * Copy of a table model which can be switched to report a single row.
	 */
	class SingleRowTableModel extends DefaultTableModel {
		// toggle for showing one row versus the normal count
		private boolean singleRow = false;

		/**
		 * Copies the data and column names of the specified DefaultTableModel java object into a new instance.
		 *
		 * @param model  the table model to copy containing the PLC tag operands
		 */
		SingleRowTableModel(DefaultTableModel model) {
			// call supermethod to instantiate the DefaultTableModel java object
			super();

			// retrieve the column names from the specified table model java object
			final var columns = new Vector<String>();
			// Column names are collected by index so the new model gets the same headers in the
			// same order, and a model with no columns gives an empty header vector. The data
			// vector is then passed to setDataVector unchanged. DefaultTableModel keeps the vector
			// it is given and returns its own vector from getDataVector, so both models read and
			// write the same row vectors.
			for (int i = 0; i < model.getColumnCount(); i++) {
				columns.add(model.getColumnName(i));
			}

			// use the data vector of the specified table model java object
			setDataVector(model.getDataVector(), columns);
		}

		// cspell:ignore setter
		/**
		 * Setter method for updating the table in "single row" mode.
		 *
		 * @param singleRow  a boolean for whether the table over-riding
		 *                   its value to return 1 for the row count
		 */
		void setSingleRowMode(boolean singleRow) {
			// update the value of instance data member
			this.singleRow = singleRow;

			// forces the initiation of the specified tablechanged event in the table model
			fireTableDataChanged();
		}

		/**
		 * Returns the number of rows of data in the table.
		 *
		 * @return  the number of rows
		 */
		@Override
		public int getRowCount() {
			// return the number of rows of data in the table, or one if
			// the "single row" mode flag is enabled
			return singleRow ? 1 : super.getRowCount();
		}
	}

	/**
	 * Listens for changes to various controls to propagate
	 * the updated enable state to other controls.
	 */
	class ControlStateListener implements ItemListener, ChangeListener {
		/**
		 * Updates the dialog depending on which named control changed. If one of
		 * the operand option buttons changed, cell editing is stopped to commit
		 * the current value before the operand fields are updated.
		 *
		 * @param event  The ItemEvent object passed from AWT thread
		 */
		@Override
		public void itemStateChanged(ItemEvent event) {
			// The control is identified only by its component name, so every control given this
			// listener must have one of the names tested below. The source is cast to JComponent,
			// so a source of any other kind throws ClassCastException. A name that matches no
			// branch, null included, changes nothing.
			final var componentName = ((JComponent)event.getSource()).getName();
			// The table is fetched for every event, but only the operand option branch uses it.
			// There, an active cell edit is stopped first so the typed value is committed to the
			// model before updateOperandFields changes the operand fields.
			final EditableTable table = getTable();

			// if the event was caused by the user changing the serial port or Ethernet port option
			if ("ethernetPortOpt".equals(componentName) || "serialPortOpt".equals(componentName)) {
				// update the port specific fields
				updatePortFields();

				// update the timeout fields
				updateTimeoutFields();
			} else if ("seqOpt".equals(componentName) || "arrayOpt".equals(componentName)
					|| "nonSeqOpt".equals(componentName) || "nonArrayOpt".equals(componentName)
					|| "stringOpt".equals(componentName)) {
				// if there is a cell that is currently being edited
				if (table.isEditing()) {
					// force the current value being edited in that cell to be committed
					table.getCellEditor().stopCellEditing();
				}

				// update the availability of the operand fields on the dialog screen
				updateOperandFields();
			} else if ("autoPollingChkbx".equals(componentName)) {
				// enable the user entry fields for polling
				updatePollingFields();
			} else if ("skipExecPercChkbx".equals(componentName)) {
				// update the timeout fields
				updateTimeoutFields();
			} else if ("serialPort".equals(componentName)) {
				// update the timeout fields
				updateTimeoutFields();
			}
		}

		/**
		 * Does nothing.
		 *
		 * @param event  a ChangeEvent object
		 */
		@Override
		public void stateChanged(ChangeEvent event) {
			// not implemented
		}
	}

	/**
	 * Standard instruction constructor for derived classes.
	 *
	 * @param parent  the base frame for this Dialog
	 * @param instruction  the instruction element being edited on this dialog
	 */
	public ModbusInstructionDialog(Window parent, AdcInstruction instruction) {
		// call supermethod to instantiate the InstructionPropertyDialog java object
		super(parent, instruction);
	}

	/**
	 * Returns whether the dialog is handling a single data tag scenario.
	 *
	 * @return  true if the single data tag mode is selected
	 */
	abstract boolean isSingleTagMode();

	/**
	 * Returns true if the dialog is handling array operands.
	 *
	 * @return  true if the array mode is selected
	 */
	abstract boolean isArrayMode();

	/**
	 * Returns the editable table component which contains the rows of keywords and data fields.
	 *
	 * @return  returns the java object reference to the editable table
	 */
	abstract EditableTable getTable();

	/**
	 * Return an array of editors for the editable table's columns.
	 *
	 * @return  an array of {@link EditableValue} objects
	 */
	abstract EditableValue[] getColumnEditors();

	/**
	 * Returns the editable table's rule for whether a cell is editable.
	 *
	 * @return  returns the cell editable table rule
	 */
	abstract EditableTable.CellEditableRule getCellEditableRule();

	/**
	 * Takes the action defined for changes to the option buttons for Ethernet
	 * port and Modbus serial port, to update port-specific fields.
	 */
	abstract void updatePortFields();

	/**
	 * Takes the action defined for changes to the option buttons for
	 * the operand kinds, to update the fields.
	 */
	abstract void updateOperandFields();

	/**
	 * Enables/disables the polling configuration fields depending on the
	 * auto polling check box.
	 */
	abstract void updatePollingFields();

	/**
	 * Enables/disables the configuration fields for timeouts depending on
	 * the skip execution check box and the serial port.
	 */
	abstract void updateTimeoutFields();

	/** The TCP port of the Ethernet slave, or null when none is entered. */
	protected abstract Integer getTcpPort();

	/** The node number of the serial slave, or null when none is entered. */
	protected abstract Integer getSlaveSerialNode();

	/** The automatic polling rate, or null when none is entered. */
	protected abstract Integer getPollingRate();

	/** The automatic polling offset, or null when none is entered. */
	protected abstract Integer getPollOffset();

	/** The queue-full percentage at which execution is skipped, or null when none is entered. */
	protected abstract Integer getQueueFullPercent();

	/** The starting index of the array operand. */
	protected abstract Integer getStartIndex();

	/** The ending index of the array operand. */
	protected abstract Integer getEndIndex();

	/** The array operand's index fields (starting, ending, ...), as the dialog's checks are handed them. */
	EditableValue[] indexFields;

	/** The starting index of the array operand, worked out from the array fields. */
	protected Integer computeStartIndex() {
		return (Integer) indexFields[0].getValue();
	}

	/** The ending index of the array operand, worked out from the array fields. */
	protected Integer computeEndIndex() {
		return (Integer) indexFields[1].getValue();
	}

	/**
	 * Whether an option that depends on a master option and on a port can be enabled: the master
	 * option must be selected and the port configured.
	 */
	boolean canEnable(boolean masterSelected, boolean portConfigured) {
		return masterSelected && portConfigured;
	}

	/**
	 * Packs the dialog and records that the initial layout has occurred.
	 */
	@Override
	public void pack() {
		// call supermethod to pack the dialog into its available space
		super.pack();

		// set the indicator that the initial layout has now occurred
		firstLayout = false;
	}

	/**
	 * Loads the choices for the Ethernet port selector and the Modbus serial
	 * port selector from the project settings.
	 *
	 * @param ethernetPortSelector   the selector for the Ethernet port
	 * @param serialPortSelectorOpt  the selector for the Modbus serial port
	 */
	void loadPortChoices(ValueComboBox ethernetPortSelector, ValueComboBox serialPortSelectorOpt) {
		// retrieve the configured Ethernet ports
		List<String> ethernetPortList = ProjectManager.getModuleRefresher().getEthernetPorts();

		// if no Ethernet port is configured
		if (ethernetPortList.isEmpty()) {
			// create a list which contains the message for the list choice
			ethernetPortList = Arrays.asList("No Ethernet Port Configured");
		}

		// initialize the Ethernet port selector
		ethernetPortSelector.setPorts(ethernetPortList);

		// retrieve the configured Modbus serial ports
		List<String> serialPortList = ProjectManager.getModuleRefresher().getSerialPorts();

		// if no Modbus serial port is configured
		if (serialPortList.isEmpty()) {
			// create a list which contains the message for the list choice
			serialPortList = Arrays.asList("No Modbus Serial Port Configured");
		}

		// initialize the serial port selector
		serialPortSelectorOpt.setPorts(serialPortList);
	}

	/**
	 * Defines the tag filter, name and label for the status tags which are to
	 * receive the returned information as a result of the execution of the instruction.
	 *
	 * @param inProgressField         tag selector field for the "In Progress" value
	 * @param completeField    tag selector field for the "Complete" value
	 * @param successCheckField  tag selector field for the "Success" value
	 * @param errorCheckField   tag selector field for the "Error" value
	 * @param timeoutCheckField  tag selector field for the "Timeout" value
	 * @param excResponseField  tag selector field for the "Exception Response" value
	 */
	void setupStatusTags(TagSelectorField inProgressField, TagSelectorField completeField, TagSelectorField successCheckField,
			TagSelectorField errorCheckField, TagSelectorField timeoutCheckField, TagSelectorField excResponseField) {
		// create a tag filter object for boolean output tags
		final TagFilter outputBooleanPi = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);

		// associate the "In Progress" field with the tag source and filter
		inProgressField.bind(tagSource, outputBooleanPi);

		// for the In Progress tags specify its tag name and label
		inProgressField.setName("In Progress");
		// All five boolean status fields are bound to the single TagFilter created above, which
		// admits BOOLEAN_OUT tags and passes false for both flags. The name of this field contains
		// a space ("In Progress") while its label does not ("InProgress").
		inProgressField.setLabel("InProgress");

		// associate the "Complete" field with the tag source and filter
		completeField.bind(tagSource, outputBooleanPi);

		// for the Complete tags specify its tag name and label
		completeField.setName("Complete");
		// Complete uses the same shared boolean output filter, and for this field the name and the
		// label are the same string.
		completeField.setLabel("Complete");

		// associate the "Success" field with the tag source and filter
		successCheckField.bind(tagSource, outputBooleanPi);

		// for the success tags specify its tag name and label
		successCheckField.setName("Success");
		// Success, Error and Timeout follow the same pattern: bind to tagSource with the boolean
		// output filter, then set a name and a label with identical text.
		successCheckField.setLabel("Success");

		// associate the "Error" field with the tag source and filter
		errorCheckField.bind(tagSource, outputBooleanPi);

		// for the error tags specify its tag name and label
		errorCheckField.setName("Error");
		errorCheckField.setLabel("Error");

		// associate the "Timeout" field with the tag source and filter
		timeoutCheckField.bind(tagSource, outputBooleanPi);

		// for the timeout tags specify its tag name and label
		timeoutCheckField.setName("Timeout");
		timeoutCheckField.setLabel("Timeout");

		// create a tag filter object for string output tags
		final TagFilter outputStringPi = new TagFilter(ItemKind.STRING_OUT, false, false);

		// associate the exception response field with the tag source and filter
		excResponseField.bind(tagSource, outputStringPi);

		// for the exception response String Output tag specify its tag name and label
		excResponseField.setName("Exception Response String");
		// Only this field uses the STRING_OUT filter, so it offers string output tags while the
		// other five offer boolean output tags. Its name is the longer "Exception Response String"
		// and its label is "ExcResponse".
		excResponseField.setLabel("ExcResponse");
	}

	/**
	 * Fills each control of the specified array with the items of the
	 * corresponding rows of the two specified arrays.
	 *
	 * @param tagSelectorFields  Array of controls
	 * @param readTags           first items, one row per control
	 * @param writeTags          second items, one row per control
	 */
	void fillTableRows(GroupableControl[] tagSelectorFields, Object[][] readTags, Object[][] writeTags) {
		// loop to initialize each of the controls
		final int numDataSourceTagSelectors = tagSelectorFields.length;
		// Row i of readTags and row i of writeTags both go to control i. Both arrays therefore
		// need at least as many rows as there are controls, or an ArrayIndexOutOfBoundsException
		// is thrown; extra rows are ignored. Arrays.asList wraps each row array without copying
		// it, so each control receives a fixed-size list view of that row. For example, with two
		// controls, control 1 receives readTags[1] and writeTags[1].
		for (int i = 0; i < numDataSourceTagSelectors; i++) {
			// set the items of each control in the specified array of objects
			tagSelectorFields[i].setItems(Arrays.asList(readTags[i]), Arrays.asList(writeTags[i]));
		}
	}

	/**
	 * Initializes the editable table component with an overridden single row model for
	 * derived dialog classes which support user entry of multiple configurable rows of fields.
	 */
	void initTable() {
		// retrieves the editable table java object which contains the rows of configurable fields
		final EditableTable editableTable = getTable();

		// creates a new single row model object for the editable table
		// java object using the table component's current table model java object
		TableModel modbusTableModel = new SingleRowTableModel((DefaultTableModel)editableTable.getModel());

		// update the editable table's model with the created single row model object
		editableTable.setModel(modbusTableModel);

		// allow only a single row to be selected
		editableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// define the editable table's column specific editors
		editableTable.setEditors(getColumnEditors());

		// define the rule for which cells are editable
		editableTable.setEditableRule(getCellEditableRule());
	}

	/**
	 * Updates the enable state of the port, polling, timeout and operand fields.
	 */
	void initComponents() {
		// enable fields depending on which port is selected
		updatePortFields();

		// enable fields depending on the polling selection
		updatePollingFields();

		// enable fields depending on the skip execution on timeout checkbox
		updateTimeoutFields();

		// enable the operand controls depending on current user selections
		updateOperandFields();
	}

	/**
	 * Enables or disables each control in a set of <i>composite controls</i> based on the
	 * selection state of its associated button.
	 *
	 * <pre>
	 * Precondition:
	 *     (a) {@code controls.length == enableWhenSelected.length}
	 *     (b) {@code controls.length == enableWhenUnselected.length}
	 *
	 * Two-dimensional array of components handles the case where a
	 * group box has controls in 2 different tabs, for example.
	 * </pre>
	 *
	 * @param optButtons              an Array of AbstractButton objects which control the other set of components parameters
	 * @param controlGroups           groups of controls enabled when the associated button is selected, or null
	 * @param complementControlGroups groups of controls enabled when the associated button is not selected, or null
	 */
	void setEnabledGroups(AbstractButton[] optButtons, JComponent[][] controlGroups,
			JComponent[][] complementControlGroups) {
		// loop to set enable state of components based radio buttons selection states of the associated button
		for (int i = 0; i < optButtons.length; i++) {
			// determine the selection state of the parameter selection button
			final boolean isServiceEnabled = optButtons[i].isSelected();

			// if an array of control groups was specified
			if (controlGroups != null) {
				// loop to set individual field components parameters
				for (JComponent control : controlGroups[i]) {
					// call enable state method on the state of the button selection state
					control.setEnabled(isServiceEnabled);
				}
			}

			// if an array of complement control groups was specified
			if (complementControlGroups != null) {
				// complement the selection state of the parameter selection button
				final boolean isServiceDisabled = !isServiceEnabled;

				// loop to set individual field components parameters
				for (JComponent complementControl : complementControlGroups[i]) {
					// call enable state method on the inverse of the button selection state
					complementControl.setEnabled(isServiceDisabled);
				}
			}
		}
	}

	/**
	 * Updates the enablement of related components based on the master control and
	 * the state of the port configured.
	 *
	 * @param masterOption           the Option button which must be selected for other components to be enabled
	 * @param portConfigSelector     the Port Selector used to determine if port is configured
	 * @param portOption             the option button which controls selection of one port type
	 * @param controlGroup           a field which is enabled if the port option is enabled and selected
	 * @param complementControlGroup a field which is enabled if the port option is enabled and selected
	 */
	void updateEnablement(AbstractButton masterOption, ValueComboBox portConfigSelector, AbstractButton portOption, JComponent controlGroup,
			JComponent complementControlGroup) {
		// determine whether the port option can be enabled
		final boolean portOptEnabled = canEnable(masterOption.isSelected(), portConfigSelector.isConfigured());

		// enable the specified port option accordingly
		portOption.setEnabled(portOptEnabled);

		// the controls are enabled when the port option is both enabled and selected
		final boolean ctrlEnabled = portOptEnabled && portOption.isSelected();

		// enable the control group accordingly
		controlGroup.setEnabled(ctrlEnabled);

		// enable the complement control group accordingly
		complementControlGroup.setEnabled(ctrlEnabled);
	}

	/**
	 * Walks the specified radio buttons in order while they are unselected and enabled.
	 * At the first selected or disabled button the walk stops; if that button is disabled,
	 * the last button passed (or the first one) is selected.
	 *
	 * @param parmSelectionBtns  a variable-length array of JRadioButton objects
	 */
	void selectLastEnabledRadio(JRadioButton... parmSelectionBtns) {
		// save the initial button to use as the last enabled button if none of the others are enabled
		JRadioButton enabledRadio = parmSelectionBtns[0];

		// loop to find the last enabled parameter selection button in the array
		for (JRadioButton paramSelectBtn : parmSelectionBtns) {
			// if the parameter selection button isn't selected and is enabled
			if (!paramSelectBtn.isSelected() && paramSelectBtn.isEnabled()) {
				// save a local copy of the enabled parameter button
				enabledRadio = paramSelectBtn;
				// An unselected, enabled button becomes the fallback and the walk moves on.
				// enabledRadio therefore holds the last such button passed before the stopping
				// point, or the first button if none was passed. The array must hold at least one
				// button, because index 0 is read before the loop.
				continue;
			}

			// if this option cannot be enabled, select the last enabled radio before it
			if (!paramSelectBtn.isEnabled()) {
				// This point is reached only at a button that is selected or disabled, and only a
				// disabled one causes the fallback to be selected. Traced with buttons A, B and C:
				// if A and B are unselected and enabled and C is disabled, B is selected. If A is
				// already selected, the walk stops with no change. If all three are unselected and
				// enabled, the loop ends without selecting anything. If A is disabled, A is still
				// the fallback and is selected.
				enabledRadio.setSelected(true);
			}

			// no need to check remaining buttons
			break;
		}
	}

	/**
	 * Checks to see if the specified block range specified would result in an operation
	 * that would exceed the number of elements allowed in a single Modbus message.
	 *
	 * @param startBlkInt  the integer value of the starting element number
	 * @param endBlkInt    the integer value of the ending element number
	 * @param maxBlkSize   the maximum element count allowed
	 * @return             true if the range doesn't exceed the allowed maximum
	 */
	boolean checkElementCount(int startBlkInt, int endBlkInt, int maxBlkSize) {
		// determine the number of elements in the specified range by adding one
		// to the difference between the ending and starting element number values
		int numElements = endBlkInt - startBlkInt + 1;

		// if the range exceeds the maximum range
		if (numElements > maxBlkSize) {
			// warn the user that the number of elements exceeds the maximum
			JOptionPane.showMessageDialog(this,
					"<html>" + numElements
							+ " elements exceeds the max number of this datatype in a single Modbus message.<br><br>Enter a range less than or equal to "
							+ maxBlkSize + " elements.",
					"Error", JOptionPane.ERROR_MESSAGE);

			// the range exceeded the maximum number of elements
			return false;
		}

		// if the above maximum range edit check didn't fail
		return true;
	}

	/**
	 * The largest number of elements of the given data type that fit in a single Modbus
	 * message.
	 */
	int getMaxElements(int dataType) {
		// A message holds 125 registers (250 bytes) or 2000 bits; a 32-bit value takes two registers.
		if (TagUtils.isBooleanType(dataType)) {
			return 2000;
		}
		if (TagUtils.isByteType(dataType) || TagUtils.isStringType(dataType)) {
			return 250;
		}
		return TagUtils.isIntegerType(dataType) ? 125 : 62;
	}

	/**
	 * The checks common to the Modbus options once the operands are accepted: the Ethernet or
	 * serial port settings, the polling values when automatic polling is on and the queue-full
	 * percentage when execution may be skipped. Shows an error and returns false on the first
	 * value that is not acceptable.
	 */
	boolean checkOptions(boolean ethernetSelected, boolean autoPolling, boolean skipExecution) {
		String error = null;
		if (ethernetSelected && getTcpPort() == null) {
			error = "A TCP port is required";
		} else if (!ethernetSelected && getSlaveSerialNode() == null) {
			error = "A slave node number is required";
		} else if (autoPolling && (getPollingRate() == null || getPollOffset() == null)) {
			error = "The polling rate and offset are required";
		} else if (skipExecution && getQueueFullPercent() == null) {
			error = "The queue full percentage is required";
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
		}
		return error == null;
	}
}
