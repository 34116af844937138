/*
 * Extends the Modbus dialog base for instructions that exchange data with another project, whose
 * tag database is loaded from a project file and serves as the tag source for the remote-side
 * fields. Three operand layouts are handled: a two-column table of local and remote tag pairs, a
 * pair of array tags and a pair of string tags. updateTagBindings binds each field to its filter
 * only in its own mode and passes null otherwise. initTable loads the remote project named in the
 * instruction, or builds a dictionary from the remote tags the instruction already stores, before
 * the base class installs the table model. loadRemoteProject sets remoteLoaded and
 * remoteProjectPath. remoteLoaded gates editing of the remote column and enabling of the remote
 * fields, and validateInput checks the recorded path against the field.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.NetworkModbusInstruction;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.ItemSelectable;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import unnamed.AppFileChooser;
import unnamed.Dialogs;
import unnamed.EditableTable;
import unnamed.ErrorLogger;
import unnamed.GridSettings;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.ProjectFileFilter;
import unnamed.ProjectManager;
import unnamed.ResourceLoader;
import unnamed.TagFilter;
import unnamed.TagNameDictionary;
import unnamed.TagNameDocument;
import unnamed.TagSelectorField;
import unnamed.EditableValue;
import unnamed.ValueHolder;

/**
 * Encapsulates common customizations and behaviors of instruction property
 * dialogs which use the tag database of a remote project.
 */
public abstract class RemoteProjectInstructionDialog extends ModbusInstructionDialog {
	// tag filters for the table columns of this project and of the remote project
	private TagFilter thisProjectArrayPi;
	/**
	 * These two filters are used only in single tag mode: thisProjectArrayPi for the local table
	 * column editor and remoteArrayPi for the remote one. Both are built in the constructor from
	 * data types passed in by the subclass.
	 */
	private TagFilter remoteArrayPi;

	// tag filter for the array tags
	private TagFilter arrayPi = new TagFilter(ItemKind.PRIMITIVE_1D);

	// tag filters for the string tags of this project and of the remote project
	private TagFilter thisProjectStringPi;
	/**
	 * The two string filters are applied to the string tag fields only when neither single tag
	 * mode nor array mode is selected.
	 */
	private TagFilter remoteStringPi;

	// tag selector fields used as the editors of the table columns
	private TagSelectorField thisProjectTag = new TagSelectorField();
	/**
	 * getColumnEditors hands both editors to the table, this project in column 0 and the remote
	 * project in column 1. The remote editor is bound to remoteTagDb rather than tagSource. The
	 * single arrayPi filter declared above is shared by the local and the remote array fields.
	 */
	private TagSelectorField remoteProjectTag = new TagSelectorField();

	// the path of the last remote project chosen; used for validation purposes
	private String remoteProjectPath;

	// remote project tag database
	private TagNameDictionary remoteTagDb;

	// notification that remote tag db was successfully loaded
	private boolean remoteLoaded;

	/**
	 * Performs initialization of instruction property dialog for derived classes.
	 *
	 * @param parent  the base frame for this Dialog
	 * @param instruction  the instruction element being edited on this dialog
	 * @param thisProjectArrayType  DataType for the table column of this project
	 * @param remoteArrayType  DataType for the table column of the remote project
	 * @param thisProjectStringType  DataType for the string tag of this project
	 * @param remoteStringType  DataType for the string tag of the remote project
	 */
	public RemoteProjectInstructionDialog(Window parent, AdcInstruction instruction, ItemKind thisProjectArrayType,
			ItemKind remoteArrayType, ItemKind thisProjectStringType, ItemKind remoteStringType) {
		// call supermethod to initialize the class and the instruction variable
		super(parent, instruction);

		// create the tag filter for the table column of this project
		thisProjectArrayPi = new TagFilter(thisProjectArrayType);
		// The local column filter turns off both members and attributes. The string filters below
		// turn off only attributes and leave the member setting at TagFilter's own default.
		thisProjectArrayPi.setIncludeMembers(false);
		thisProjectArrayPi.setIncludeAttributes(false);

		// create the tag filter for the table column of the remote project
		remoteArrayPi = new TagFilter(remoteArrayType);

		// constants not allowed
		remoteArrayPi.setAllowConstants(false);
		// Of the four filters, only the remote column filter also turns constants off; it
		// otherwise gets the same member and attribute settings as the local column filter.
		remoteArrayPi.setIncludeMembers(false);
		remoteArrayPi.setIncludeAttributes(false);

		// create the tag filter for the string tag of this project
		thisProjectStringPi = new TagFilter(thisProjectStringType);
		// Both string filters, local and remote, are configured the same way, with only attributes
		// switched off.
		thisProjectStringPi.setIncludeAttributes(false);

		// create the tag filter for the string tag of the remote project
		remoteStringPi = new TagFilter(remoteStringType);
		remoteStringPi.setIncludeAttributes(false);

		// restrict what the user can type as a remote tag name
		((JTextField)remoteProjectTag.getTextField().getEditor().getEditorComponent())
				.setDocument(new TagNameDocument(true, true));
	}


	/**
	 * Enables/disables the fields used for the remote project.
	 *
	 * @param enabled  the remote project fields are or aren't enabled
	 */
	abstract void setRemoteMode(boolean enabled);

	/**
	 * Returns the pair of array tag fields.
	 *
	 * @return the array tag field of this project and of the remote project
	 */
	abstract TagSelectorField[] getArrayTags();

	/**
	 * Returns the pair of string tag fields.
	 *
	 * @return the string tag field of this project and of the remote project
	 */
	abstract TagSelectorField[] getStringTags();

	/**
	 * Defines the tag filter, name and label for the status tags, then names
	 * the array and string tag fields of this and the remote project.
	 *
	 * @param inProgressField  tag selector field for the "In Progress" value
	 * @param completeField  tag selector field for the "Complete" value
	 * @param successField   tag selector field for the "Success" value
	 * @param errorField     tag selector field for the "Error" value
	 * @param timeoutField   tag selector field for the "Timeout" value
	 * @param excResponseField  tag selector field for the "Exception Response" value
	 */
	@Override
	void setupStatusTags(TagSelectorField inProgressField, TagSelectorField completeField, TagSelectorField successField,
			TagSelectorField errorField, TagSelectorField timeoutField, TagSelectorField excResponseField) {
		// call supermethod to initialize those values which are common to all instructions
		super.setupStatusTags(inProgressField, completeField, successField, errorField, timeoutField, excResponseField);

		// retrieves an array of tag selector fields to handle array tag operands
		final var arrayTagNames = getArrayTags();

		// specify the description of the local array operand values
		arrayTagNames[0].setName("Array Tag of This Project");

		// specify the description of the remote array operand values
		arrayTagNames[1].setName("Array Tag of Remote Project");

		// retrieves an array of tag selector fields to handle string tag operands
		final var stringTagNames = getStringTags();

		// specify the description of the local string operand value
		stringTagNames[0].setName("String Tag of This Project");

		// specify the description of the remote string operand value
		stringTagNames[1].setName("String Tag of Remote Project");
	}

	/**
	 * Return an array of editors for the editable table's columns.
	 *
	 * @return  an array of {@link EditableValue} objects
	 */
	@Override
	EditableValue[] getColumnEditors() {
		// return the specific editors for the columns of the editable table
		return new EditableValue[] { thisProjectTag, remoteProjectTag };
	}

	/**
	 * Returns the editable table's rule for whether a cell is editable.
	 *
	 * @return  returns the cell editable table rule
	 */
	@Override
	EditableTable.CellEditableRule getCellEditableRule() {
		// column 0 is always editable, column 1 only when the remote tag db is loaded
		return (row, column) -> column == 0 || remoteLoaded;
	}

	/**
	 * Initializes the state of the components, adds a listener for the specified
	 * controls and binds the instruction editor panel to this dialog.
	 *
	 * @param instrPanel  the instruction editor panel bound to this dialog
	 * @param itemSelectables  list of controls which allow the user to influence the state of the other components on the dialog screen
	 * @param stringTagCheckbox  not used
	 */
	void registerItemListeners(InstructionEditorPanel instrPanel, List<? extends ItemSelectable> itemSelectables,
			EditableValue stringTagCheckbox) {
		// call supermethod to enable/disable the instruction specific controls
		// depending current user selections
		super.initComponents();

		// create a state change listener object
		final var changeListener = new ControlStateListener();

		// associate the listener object with the control change events
		for (ItemSelectable checkbox : itemSelectables) {
			// One ControlStateListener instance serves every control in the list. initComponents
			// runs before any listener is attached, so the enable state is set before the first
			// event. Each control's event source must be a named JComponent, because the listener
			// casts the source and reads its name.
			checkbox.addItemListener(changeListener);
		}

		// hooks up the instruction editor panel to the current dialog instance
		instrPanel.bindToEditor(this);
	}

	/**
	 * Initializes the editable table component with an overridden single row model for
	 * derived dialog classes which support user entry of multiple configurable rows of fields.
	 *
	 * <p>If a remote project has been specified for the instruction, the remote
	 * tag database is read.  If it wasn't loaded, a tag db is built from the
	 * remote operands stored in the instruction.
	 */
	@Override
	void initTable() {
		// The cast requires the edited instruction to be a NetworkModbusInstruction; any other
		// AdcInstruction subtype throws ClassCastException here. A null or empty stored project
		// name skips loading and leaves remoteLoaded false, so the fallback dictionary below is
		// built instead.
		final NetworkModbusInstruction adcNetModInstr = (NetworkModbusInstruction)instruction;

		// retrieve the name of the remote project from the AdcInstruction element
		final String projectPath = adcNetModInstr.getRemoteProjectName();

		// if the remote project name was specified
		if (projectPath != null && !projectPath.isEmpty()) {
			// load the remote project
			loadRemoteProject(new ValueHolder(projectPath), false);
		}

		// if a remote project wasn't loaded, load tag database from stored tag names
		if (!remoteLoaded) {
			// create a tag db for locally caching tags
			remoteTagDb = new TagNameDictionary(true);

			// gather all the remote tags and add them to the new tag db
			remoteTagDb.addTags(adcNetModInstr.getRemoteTagnames().stream()
					.filter(t -> t != null)
					.flatMap(t -> t.getMembers(AdcTag.class).stream())
					.map(member -> member.getTag())
					.collect(Collectors.toList()));

			// The start and string remote tags are added the same way as the stored remote tag
			// names: null operands are skipped and each AdcTag member is unwrapped to its tag.
			// remoteTagDb must be assigned before updateTagBindings, which binds every remote
			// field to it. remoteLoaded stays false, so the remote column and the remote fields
			// stay disabled.
			Stream.of(adcNetModInstr.getStartTagRemoteProject(), adcNetModInstr.getStringTagRemoteProject())
					.filter(t -> t != null)
					.flatMap(t -> t.getMembers(AdcTag.class).stream())
					.forEach(member -> remoteTagDb.addTag(member.getTag()));

			// update tag bindings based on mode changes
			updateTagBindings();
		}


		// call supermethod to call the overridden initialization method
		super.initTable();
	}

	/**
	 * Updates tag bindings depending on switches changing which
	 * mode tag databases are used and which panel is shown.
	 */
	void updateTagBindings() {
		// determine whether the specified dialog is handling a single tag operand
		final boolean isSingleTagMode = isSingleTagMode();

		// determine if this is an array tag operand dialog instance
		final boolean isArrayMode = isArrayMode();

		// bind the table column of this project to the local tags in single tag mode
		thisProjectTag.bind(tagSource, isSingleTagMode ? thisProjectArrayPi : null);

		// retrieves an array of tag selector fields to handle array tag operands
		final var arrayTagNames = getArrayTags();

		// retrieves an array of tag selector fields to handle string tag operands
		final var stringTagNames = getStringTags();

		// bind the local array tag field in array mode
		arrayTagNames[0].bind(tagSource, isArrayMode ? arrayPi : null);

		// bind the local string tag field when neither mode is selected
		stringTagNames[0].bind(tagSource, isSingleTagMode || isArrayMode ? null : thisProjectStringPi);

		// bind the table column of the remote project to the remote tags in single tag mode
		remoteProjectTag.bind(remoteTagDb, isSingleTagMode ? remoteArrayPi : null);

		// bind the remote array tag field in array mode
		arrayTagNames[1].bind(remoteTagDb, isArrayMode ? arrayPi : null);

		// bind the remote string tag field when neither mode is selected
		stringTagNames[1].bind(remoteTagDb, isSingleTagMode || isArrayMode ? null : remoteStringPi);

		// enable the remote array tag field only when the remote tag db is loaded and in array mode
		arrayTagNames[1].setEnabled(remoteLoaded && isArrayMode);

		// enable the remote string tag field only when the remote tag db is loaded and neither mode is selected
		stringTagNames[1].setEnabled(remoteLoaded && !(isSingleTagMode || isArrayMode));

		// queue a request to have the table refreshed
		getTable().repaint();
	}

	/**
	 * Loads the tag database of a remote project, optionally letting the user
	 * choose the project file first.
	 *
	 * @param remoteProjectField  the field holding the remote project name
	 * @param browse  whether to let the user choose the project file
	 */
	void loadRemoteProject(EditableValue remoteProjectField, boolean browse) {
		// result of the file chooser, treated as approved when not browsing
		int returnVal = JFileChooser.APPROVE_OPTION;

		// the project file named in the specified field
		File projectDir = new File((String)remoteProjectField.getValue());

		// name of message bundle used for parsing remote project path error strings
		final var msgBundle = "apps/uilabels/AdcActionMessages";

		// if the user is to choose the project file
		if (browse) {
			// retrieve the user preference for the last selected directory
			final var remoteProjectPath = GridSettings.getLastDirectory();

			// create the file chooser starting in that directory
			final AppFileChooser remoteProjectBrowseDlg =
					new AppFileChooser(remoteProjectPath,
							ResourceLoader.getIcon("apps/images/open.png"));

			// set the file filter for the GUI control
			remoteProjectBrowseDlg.setFileFilter(new ProjectFileFilter());

			// use an open dialog
			remoteProjectBrowseDlg.setDialogType(JFileChooser.OPEN_DIALOG);

			// set the dialog title
			remoteProjectBrowseDlg.setDialogTitle(ResourceLoader.getString(msgBundle, "SELECT_PROJ_DIR"));

			// modal wait for user interaction
			returnVal = remoteProjectBrowseDlg.showOpenDialog(this);

			// get the file which was selected
			projectDir = remoteProjectBrowseDlg.getSelectedFile();
		}

		// nothing to do if the user didn't approve a choice
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			// A cancelled or failed browse leaves remoteLoaded, remoteProjectPath and the field
			// text unchanged. When not browsing, returnVal keeps APPROVE_OPTION and the path comes
			// straight from the field value, which is cast to String.
			return;
		}

		// save the chosen project path
		this.remoteProjectPath = projectDir.getPath();
		// remoteLoaded is cleared before any check, so every branch below that does not succeed
		// leaves the remote column and fields disabled. remoteProjectPath is recorded before the
		// file is read, and validateInput compares it against the field.
		remoteLoaded = false;

		// if the project path string trims to an empty string
		if (this.remoteProjectPath.trim().isEmpty()) {
			// inform the user that the remote location wasn't specified
			Dialogs.showError(this,
					ResourceLoader.getString("apps/uilabels/AdcInstPropDialog", "REMOTE_LOC_NOT_SPECIFIED"),
					ResourceLoader.getString("apps/uilabels/AdcInstPropDialog", "ERROR"));
		} else if (projectDir.isFile() && projectDir.canRead()) { // if the path is a simple File and the file is accessible
			// The dialog is disabled while ProjectManager.loadTagDatabase reads the file and is
			// enabled again right after. The field text is set before the read, so after a browse
			// the field shows the chosen path whether or not the read succeeds. An exception from
			// this block is logged and leaves remoteLoaded false.
			TagNameDictionary projectTagDatabase = null;
			try {
				// disable this dialog from user access until loading is complete
				setEnabled(false);

				// put the path into the field, as a change the instruction takes on OK
				remoteProjectField.setCurrentValue(this.remoteProjectPath);

				// retrieve the tag database of the remote project
				projectTagDatabase = ProjectManager.loadTagDatabase(this.remoteProjectPath);
			} catch (Exception ex) {
				// log the error
				ErrorLogger.log(ex);
			} finally {
				// enable this dialog for user access now that loading is complete
				setEnabled(true);
			}

			// if the tag database couldn't be read
			if (projectTagDatabase == null) {
				// inform the user that the tag database could not be read
				Dialogs.showError(this,
						ResourceLoader.getString("apps/uilabels/AdcInstPropDialog", "REMOTE_TAGDB_NOT_READ"),
						ResourceLoader.getString("apps/uilabels/AdcInstPropDialog", "ERROR"));
			} else { // if the tag database was read
				// Only this branch sets remoteLoaded to true. A null database reports an error
				// and keeps the previous remoteTagDb. After the branches, updateTagBindings
				// always rebinds the fields, and only on success is the table's current value
				// written back through setValueOnly.
				remoteLoaded = true;

				// save reference to remote db
				remoteTagDb = projectTagDatabase;
			}
		} else { // if there is a problem accessing the remote project path specified
			// Reached when the path is not an existing, readable regular file, for example a
			// directory or a missing path. The warning message is formatted with that path.
			Dialogs.showWarning(this,
					ResourceLoader.getString(msgBundle, "ERROR_READ_DIR",
							this.remoteProjectPath),
					"Warning - " + ResourceLoader.getString(msgBundle, "CANNOT_READ"));
		}

		// update the tag bindings for the loaded state
		updateTagBindings();

		// if the remote tag db was loaded
		if (remoteLoaded) {
			// get the table handling the remote tags
			final EditableTable table = getTable();

			// set its value again
			table.setCurrentValue(table.getValue());
		}
	}

	/**
	 * Validates the input is acceptable to save for this instruction.
	 *
	 * @param remoteProjField  Remote Project field on property dialog
	 * @param optButtons       option buttons for array and string operands; the table is checked if neither is selected
	 * @param saveFields       start index, end index and index fields used for array operands
	 * @param callback         field holding the length checked for string operands
	 * @param logChanges       button whose selection requires the text of {@code blkXfer} to be valid
	 * @param blkXfer          field whose text is checked when {@code logChanges} is selected
	 * @param attemptAllBtn    check box passed to the common option check
	 * @param activeLostExc    check box passed to the common option check
	 * @return                 true if the values are acceptable to save
	 */
	boolean validateInput(EditableValue remoteProjField, AbstractButton[] optButtons,
			EditableValue[] saveFields, EditableValue callback, AbstractButton logChanges, EditableValue blkXfer,
			JCheckBox attemptAllBtn, JCheckBox activeLostExc) {

		// a remote project must have been loaded from the path shown in the field
		if (remoteProjectPath == null || !remoteProjectPath.equals(remoteProjField.getValue().toString())) {
			// This check passes only when loadRemoteProject has recorded a path and that path
			// equals the field's current text. Typing a different path after a load therefore
			// fails here until that project is loaded.
			JOptionPane.showMessageDialog(this, "A remote project must be loaded.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// retrieves an array of tag selector fields to handle array tag operands
		final var arrayTagNames = getArrayTags();

		// retrieves an array of tag selector fields to handle string tag operands
		final var stringTagNames = getStringTags();

		// array of tags from this project and remote project that have data type of array
		if (optButtons[0].isSelected()) {
			// this field is required
			if (arrayTagNames[1].getValue() == null) {
				// In array mode, only the remote array field is tested here for a missing value,
				// and the error message uses that field's label.
				JOptionPane.showMessageDialog(this, "A value is required for " + arrayTagNames[1].getLabel(), "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// if array tags types not compatible
			if (!checkTypesMatch(arrayTagNames[0], arrayTagNames[1])) {
				// don't allow an invalid storage operand
				return false;
			}

			// get Start Index value
			indexFields = saveFields;
			final Object startIndex = getStartIndex();
			// saveFields holds the start index, end index and destination index in that order. A
			// missing start becomes -1 so the checks below always get an int; the cast assumes the
			// field holds an Integer.
			final int startIndexInt = startIndex != null ? (int)startIndex : -1;

			// get End Index value
			final Object endIndex = getEndIndex();
			// The end index gets the same treatment, so with both fields empty the range passed on
			// is -1 to -1.
			final int endIndexInt = endIndex != null ? (int)endIndex : -1;

			// make sure this array index is inbounds before checking start/end
			if (!checkIndex(arrayTagNames[1], (Integer)saveFields[2].getValue())) {
				// The destination index from saveFields[2] is checked against the remote array
				// field before the range is checked, and it is passed as an Integer.
				return false;
			}

			// validate start and end index bounds as well as the destination tag indexing
			if (!check2DOperandBounds(arrayTagNames[0], arrayTagNames[1], startIndexInt, endIndexInt,
					(Integer)saveFields[2].getValue())) {
				// The start, end and destination index are then checked together against both
				// array fields. This runs only after the index check above has passed.
				return false;
			}

			// if the number of elements specified exceeds the limit for the data type
			if (!checkElementCount(startIndexInt, endIndexInt,
					getMaxElements(((AdcDataOperand)arrayTagNames[0].getValue()).getTag().getDataType()))) {
				// The maximum is taken from the data type of the local array tag through
				// getMaxElements, and the cast assumes that field holds an AdcDataOperand.
				// checkElementCount counts end - start + 1, so start 0 and end 124 gives 125
				// elements, which is rejected with an error dialog if the maximum is smaller.
				return false;
			}
		} else if (optButtons[1].isSelected()) { // string operands
			// if remote operand is not specified
			if (stringTagNames[1].getValue() == null) {
				// this field is required
				JOptionPane.showMessageDialog(this, "A value is required for " + stringTagNames[1].getLabel(), "Error",
						JOptionPane.ERROR_MESSAGE);
				// In string mode the remote string field is required. The checks that follow
				// compare the two types, reject a constant remote operand and check both string
				// fields against the length read from the callback field; the || chain stops at
				// the first check that fails.
				return false;
			}

			// get the string length value
			final Integer outValue = (Integer)callback.getValue();

			// check for matching data types and a non-constant remote operand
			if (!checkTypesMatch(stringTagNames[0], stringTagNames[1]) || !checkNotConstant(stringTagNames[1])
					||
					// check for valid string length values
					!checkStringLength(stringTagNames[0], outValue)
					|| !checkStringLength(stringTagNames[1], outValue)) {
				return false;
			}
		} else {
			// get the tag table
			final EditableTable table = getTable();

			// check for complete rows
			if (!checkRowsComplete(table) ||
					// check for valid input
					!checkTableNotEmpty(table, 0) ||
					// check for valid pairs
					!checkColumnTypes(table, new int[] { 0, 1 }, 2)) {
				// When neither option is selected, the table is validated instead:
				// checkRowsComplete, then checkTableNotEmpty on column 0, then checkColumnTypes on
				// columns 0 and 1 with the value 2. The checks run in that order and stop at the
				// first failure.
				return false;
			}
		}

		// if the button is selected then the text field must be valid
		final boolean isCallbackSelected = logChanges.isSelected();

		// The blkXfer text is validated only when logChanges is selected, and that same selection
		// is passed on to checkOptions together with the two check boxes. Every earlier failure
		// has already returned false, so checkOptions runs only after all operand checks have
		// passed.
		if (isCallbackSelected && !validateText(blkXfer.getValue().toString())) {
			// stop validation
			return false;
		}

		// return success if the common option checks pass
		return checkOptions(isCallbackSelected, attemptAllBtn.isSelected(), activeLostExc.isSelected());
	}
}
