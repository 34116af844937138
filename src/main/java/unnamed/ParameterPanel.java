/*
 * Builds the editing panel for one block of an EtherNet/IP message: the delivery option, RPI time,
 * connection point, and either an array tag or a table of parameters from EDS, shown in a card
 * layout. The constructor lays out the widgets, copies values from messageData into them with
 * loadFromMessageData, and only then attaches listeners. User edits go through valueChanged and
 * tableChanged, which keep the element spinner, the info labels and the message size in step.
 * verify checks the fields against the size and range limits reported by messageData.
 * collectValues returns only the modified fields, as attribute name/value pairs keyed by
 * messageData.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage.ApplicationType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Range;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.plc.EthernetIPMessageData.MessageDataType;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Implements Function so the panel can be handed to ModuleVerifier as a tag validator, with apply
 * forwarding to validateTags. TableSupport supplies the column sizing helpers used by
 * sizeParameterColumns, and getTable returns parameterTable.
 */
public class ParameterPanel extends JPanel implements NamedValueSource, ValueListener, SwingUiHelper.TableSupport, Function, TableModelListener {
	/**
	 * These are the data types offered by the Data Type column editor. EnumSet iterates in
	 * declaration order, so the list built from it keeps the combo's names and values paired index
	 * by index.
	 */
	private final static List<EthernetIPDeviceTemplate.DataType> supportedDataTypes = new ArrayList<>(EnumSet.of(
			DataType.S16, DataType.S32, DataType.US8, DataType.US16, DataType.BCD16, DataType.BCD32, DataType.F32));

	/**
	 * Read throughout for initial values, size limits, value ranges and parameter names; the panel
	 * itself only calls its getters.
	 */
	EthernetIPMessageData messageData = null;
	/**
	 * Decides which fields apply (config, target-to-originator or originator-to-target) and which
	 * size limits messageData reports.
	 */
	private MessageDataType messageDataType = MessageDataType.UNKNOWN;
	/**
	 * Tag dictionary that loadFromMessageData binds to the data array selector.
	 */
	private TagNameDictionary context = null;
	/**
	 * Supplies the routing state used for the maximum size, the message name used in errors, and
	 * the confirmation for RPI changes.
	 */
	private EthernetIpMessageEditor owner = null;
	/**
	 * A single listener shared by the table and by its scroll pane viewport.
	 */
	private MouseAdapter popupListener = new PopupListener(this);
	/**
	 * Set while valueChanged handles a data array change; verify returns false for as long as it
	 * is true.
	 */
	private boolean updatingValue;

	private CheckBoxField enableCheckBox;
	private CheckBoxField includeHeaderCheckBox;
	private JLabel connectionPointHintLabel;
	private JLabel rpiTimeLabel;
	private CountSpinner sizeSpinner;
	private JLabel sizeInfoLabel;
	private JLabel deliveryOptionLabel;
	private ValueComboBox deliveryOptionCombo;
	private EditableValue connectionPointField;
	private NumberField rpiField;
	private JLabel rpiRangeLabel;
	private RadioValueGroup arrayModeSelector;
	private JPanel cardPanel;
	/**
	 * Package-visible so that PopupListener and DeleteRowsAction can read the selection and insert
	 * or remove rows.
	 */
	EditableTable parameterTable;
	private JLabel sizeRangeCaptionLabel;
	private JLabel sizeRangeLabel;
	private JButton showEdsButton;
	private JLabel arraySizeLabel;
	private TagSelectorField dataArrayField;
	private JLabel dataTypeLabel;
	private CountSpinner numElementsSpinner;
	private JLabel elementCountLabel;

	public ParameterPanel(EthernetIpMessageEditor owner, EthernetIPMessageData messageData, MessageDataType messageDataType) {
		this.owner = owner;
		this.messageData = messageData;
		this.messageDataType = messageDataType;
		this.context = ProjectManager.getTagnameDictionary();

		// The layout must exist before loadFromMessageData fills it. Listeners are attached only
		// afterwards, so the initial values set during loading never reach valueChanged or
		// tableChanged.
		buildLayout();
		loadFromMessageData();

		// Event handling.
		showEdsButton.addActionListener(e -> showEdsParameters());
		dataArrayField.addValueListener(this);
		dataArrayField.addActionListener(dataArrayField.getTextField());
		numElementsSpinner.addValueListener(this);
		sizeSpinner.addValueListener(this);
		arrayModeSelector.addValueListener(this);
		// Unchecking Enable disables every child component except those that setEnabledRecursive
		// deliberately skips.
		enableCheckBox.addItemListener(e -> setEnabledRecursive(this, enableCheckBox.isSelected()));
		parameterTable.getModel().addTableModelListener(this);
		parameterTable.addMouseListener(popupListener);
		// The table's parent is the scroll pane viewport, so right-clicks in the empty area below
		// the last row also open the menu.
		parameterTable.getParent().addMouseListener(popupListener);
	}

	/**
	 * Shows a simple dialog containing a table with parameters read from EDS.
	 */
	private void showEdsParameters() {
		Window parent = SwingUiHelper.windowOf(this);
		
		// The rows come straight from messageData rather than from parameterTable.
		List tableRows = messageData.getTableData();
		if (tableRows.isEmpty()) {
			JOptionPane.showMessageDialog(parent, "No data types are defined in EDS.");
			return;
		}
		
		// Similar to parameter table but read-only.
		EditableTable newTable = createParameterTable(false);
		// This view offers only a Copy menu, with no add or delete actions.
		newTable.addMouseListener(new TablePopupListener(this, newTable));
		newTable.setValue(tableRows);
		// This fills the Bits and Offset cells; the byte count it returns is not needed here. The
		// next line then drops the last column, Value, so the dialog shows only the bit layout.
		computeMessageBytes(newTable);
		((DefaultTableModel) newTable.getModel()).setColumnCount(newTable.getColumnCount() - 1);

		JScrollPane scrollPane = new JScrollPane(newTable);
		JOptionPane optionPane = new JOptionPane(scrollPane, JOptionPane.PLAIN_MESSAGE);
		// The lambda supplies only the table. It is called after the column drop, so the minimum
		// width for the Value column is skipped, and it passes 10 as the row limit where the main
		// table passes 0.
		sizeParameterColumns(() -> newTable, 10);
		JDialog dialog = optionPane.createDialog(parent, "EDS Parameters");
		dialog.setResizable(true);
		// The dialog from JOptionPane.createDialog is modal, so this call blocks until the user
		// closes it.
		dialog.setVisible(true);
	}
	
	/**
	 * Returns true if the message type is {@code EthernetIPMessageData.MessageDataType.CONFIG}.
	 */
	private boolean isConfigType() {
		return messageDataType == MessageDataType.CONFIG;
	}

	/**
	 * Returns true if the selector transmitted/received data array is relevant for the message data type.
	 */
	private boolean isArrayDataEnabled() {
		// Array data always applies in the two connection directions; for other types it applies
		// only when the radio selector is on Array Tag (value 0). A field disabled by
		// applyApplicationType turns it off in every case.
		return (messageDataType == MessageDataType.TARG_TO_ORIG || messageDataType == MessageDataType.ORIG_TO_TARG ||
				arrayModeSelector.getValue().equals(0)) && dataArrayField.isEnabled();
	}
	
	/**
	 * Returns true if the message type is {@code EthernetIPMessageData.MessageDataType.TARG_TO_ORIG} or
	 * {@code EthernetIPMessageData.MessageDataType.ORIG_TO_TARG}.
	 */
	private boolean isRpiApplicable() {
		return messageDataType == MessageDataType.TARG_TO_ORIG || messageDataType == MessageDataType.ORIG_TO_TARG;
	}

	/**
	 * Returns true if the message type is {@code EthernetIPMessageData.MessageDataType.TARG_TO_ORIG}.
	 */
	private boolean isTargToOrig() {
		return messageDataType == MessageDataType.TARG_TO_ORIG;
	}
	
	/**
	 * Returns true if the message type is {@code EthernetIPMessageData.MessageDataType.ORIG_TO_TARG}.
	 */
	private boolean isOrigToTarg() {
		return messageDataType == MessageDataType.ORIG_TO_TARG;
	}

	/**
	 * Updates the connection point hint text with the hex value and the connection point range.
	 */
	private void updateConnectionPointText() {
		Range range = messageData.getConnectionPointRange();
		// Example: a range of 1 to 200 and a value of 100 give " 0x64  ( 1 - 200 )". With no value
		// only the range part remains, and with no range only the hex part.
		String text = range == null ? "" : " ( " + range.getMinOrElse() + " - " + range.getMaxOrElse() + " )";
		Number valueObject = (Number) connectionPointField.getValue();
		if (valueObject != null) {
			int valueHex = valueObject.intValue();
			text = " 0x" + Integer.toHexString(valueHex).toUpperCase() + " " + text;
		}
		connectionPointHintLabel.setText(text);
	}

	/**
	 * Sets column widths of the specified table appropriately for the current contents.
	 */
	private void sizeParameterColumns(SwingUiHelper.TableSupport tableSupport, int maxTableRows) {
		// Specify column widths before sizing.
		int[] columnWidths = tableSupport.computeColumnWidths();
		columnWidths[0] = Math.min(columnWidths[0], 180);  // Name
		columnWidths[1] = Math.min(columnWidths[1], 130);  // Data Type
		// The EDS dialog table has only four columns once Value is dropped, so the minimum for
		// column 4 applies only to the main table.
		if (columnWidths.length > 4) {
			columnWidths[4] = Math.max(columnWidths[4], 80);  // Value
		}
		tableSupport.setColumnWidths(columnWidths);

		// Set size of the viewport scroll area.
		Component tableContainer = (JComponent) tableSupport.getTable().getParent();
		// Sizes the scroll area around the table using the row limit given by the caller.
		tableSupport.sizeToTable((JComponent) tableContainer, maxTableRows, 80, 110);
	}

	/**
	 * Loads the values from {@link #messageData} into the UI.
	 */
	public void loadFromMessageData() {
		boolean isConfigType = isConfigType();
		boolean targToOrig = isTargToOrig();
		boolean isRpiApplicable = isRpiApplicable();

		// Data Array.
		TagFilter arrayTagFilter = new TagFilter(ItemKind.NUMBER_1D, false, false);
		// Only one-dimensional numeric tags can be picked as the data array.
		dataArrayField.bind(context, arrayTagFilter);
		dataArrayField.setName("ArrayData");

		// Casting Option.
		deliveryOptionCombo.setItems(
				Arrays.asList("Multicast", "Unicast"),
				Arrays.asList(AdcEthernetIPMessage.CASTING_MULTICAST, AdcEthernetIPMessage.CASTING_UNICAST));
		// Display labels and stored casting values are paired by position.
		deliveryOptionCombo.setValue(messageData.getCastingOption());

		// Connection Point.
		connectionPointField.setValue(messageData.getConnectionPoint());
		updateConnectionPointText();

		// RPI Time.
		rpiField.setValue(messageData.getRPITime());
		boolean isRpiTimeVariable = messageData.isRpiTimeVariable();
		// The limits are enforced only when the EDS allows a variable RPI; otherwise both bounds
		// are cleared. The range text below is shown only in that case.
		rpiField.setRange(isRpiTimeVariable ? messageData.getMinRPITime() : null, isRpiTimeVariable ? messageData.getMaxRPITime() : null);
		rpiRangeLabel.setText("(" + messageData.getMinRPITime() + " - " + messageData.getMaxRPITime() + ")");
		rpiRangeLabel.setVisible(isRpiTimeVariable);

		// Array Mode Radio Buttons. Hidden in non-Config mode.
		arrayModeSelector.setValue(messageData.getArraySelected() ? 0 : 1);
		// The mode radios are hidden outside config messages.
		Collections.list(arrayModeSelector.getElements()).forEach(e -> e.setVisible(isConfigType));
		
		// Pick array data or user-defined parameters to show in the card layout.
		showSelectedCard();

		// Include Status Header.
		includeHeaderCheckBox.setValue(messageData.getIncludeStatusHeader());

		// 'Enable' checkbox. Relevant for Config only.
		enableCheckBox.setValue(messageData.getEnable());
		// Applies the loaded Enable state to every child first. Later calls, above all
		// updateEnabledState at the end, can then override individual components.
		setEnabledRecursive(this, enableCheckBox.isSelected());

		// Show/hide individual components.
		deliveryOptionCombo.setVisible(targToOrig);
		deliveryOptionLabel.setVisible(targToOrig);
		includeHeaderCheckBox.setVisible(isOrigToTarg());
		rpiTimeLabel.setVisible(isRpiApplicable);
		rpiField.setVisible(isRpiApplicable);
		enableCheckBox.setVisible(isConfigType);

		// If there is no parameter table data, leave the empty table intact.
		List tableData = messageData.getTableData();
		if (isConfigType && !tableData.isEmpty()) {
			// The model listener is removed so that tableChanged doesn't push a computed size into
			// sizeSpinner while loading. The size is set from messageData a few lines below and
			// stays the baseline.
			parameterTable.getModel().removeTableModelListener(this);
			parameterTable.setValue(tableData);
			computeMessageBytes(parameterTable);
			parameterTable.getModel().addTableModelListener(this);
		}

		// Size the parameter table columns.
		sizeParameterColumns(this, 0);

		// Message Byte Size.
		sizeSpinner.setInitialValue(messageData.getSize());
		// Spinner limits apply only to non-generic messages. Generic ones take their size from the
		// table through tableChanged.
		if (!messageData.isGeneric()) {
			sizeSpinner.setMin(getMinMessageSize());
			sizeSpinner.setMax(getMaxMessageSize());
		}
		String rangeText = Range.getRangeStr(getMinMessageSize(), getMaxMessageSize());
		sizeInfoLabel.setText(messageData.isGeneric() ? "(Use right click menu or change data types in the table to update message size)" :
			messageData.isSizeVariable() ? rangeText : "(Message size is fixed by EDS)");
		sizeRangeLabel.setText(rangeText);

		AdcDataOperand arrayOperand = messageData.getDataArray();
		dataArrayField.setValue(arrayOperand);
		// Passing the stored element count keeps it as the spinner's initial value.
		// updateElementLimits widens the range to include it, even if it lies outside what the tag
		// allows.
		updateElementLimits(arrayOperand, messageData.getNumberElements());
		updateInfoLabels();

		// Runs last so that it overrides the blanket enabling done by setEnabledRecursive above.
		updateEnabledState();
	}

	/**
	 * Handles value changes of the array mode selector and the data array field.
	 */
	@Override
	public void valueChanged(EditableValue field, Object value) {
		// A mode change only swaps the visible card and returns before the info labels are
		// updated.
		if (field == arrayModeSelector) {
			showSelectedCard();
			return;
		}
		else if (field == dataArrayField.getTextField()) {
			// While this is set, verify returns false, so a check that runs during this handling
			// cannot pass on a half-updated array.
			updatingValue = true;
			
			// The verifier checks only the data array field. Passing this panel as the tag
			// validator gives it a way to reach validateTags through apply.
			ModuleVerifier validator = new ModuleVerifier(SwingUiHelper.windowOf(this), Arrays.asList(dataArrayField), null);
			validator.setTagValidator(this);
			validator.verify();
			
			AdcDataOperand noldArray = (AdcDataOperand) dataArrayField.getValue();
			// Null-aware inequality: it proceeds when exactly one side is null, or when both are
			// set and differ.
			if ((noldArray != null) ? !noldArray.equals(value) : (value != null)) {
				AdcTag ntagArray = noldArray != null ? (AdcTag) noldArray.getTag() : null;
				// A cleared tag, or one with a nonzero data type that passes validateTags,
				// recomputes the element range and count. Any other tag takes the branch below.
				if (ntagArray == null || ntagArray.getDataType() != 0 &&
						validateTags(Arrays.asList(ntagArray))) {
					updateElementLimits(noldArray, null);
				}
				else {
					// Restore the previous value without notifying this listener.
					dataArrayField.addValueListener(null);
					dataArrayField.changeValue(value);
					dataArrayField.addValueListener(this);
				}
			}
			updatingValue = false;
		}
		// Runs for every change that is not a mode change, so the type, byte size and element
		// count labels track the field.
		updateInfoLabels();
	}

	/**
	 * Updates the number of elements spinner value range and value.
	 */
	private void updateElementLimits(AdcDataOperand arrayOperand, Integer value) {
		AdcTag arrayTag = arrayOperand != null ? (AdcTag) arrayOperand.getTag() : null;
		// A tag whose data type is 0 is treated as no tag, which gives 0 for both limits.
		arrayTag = arrayTag != null && arrayTag.getDataType() != 0 ? arrayTag : null;

		int sizeDatatype = 1;
		boolean isGeneric = messageData.isGeneric();
		if (arrayTag != null && !isGeneric) {
			// Generic messages keep a divisor of 1, so their limits are not scaled by element
			// size.
			sizeDatatype = arrayTag.getElementSize(true);
		}
		int numberElements = arrayTag == null ? 0 : arrayTag.getElementCount();
		// Ceiling division: (size + sizeDatatype - 1) / sizeDatatype.
		int minElements = arrayTag == null ? 0 : (getMinMessageSize() + sizeDatatype - 1) / sizeDatatype;
		// Example: element size 4, a tag of 10 elements and limits of 6 to 32 give min (6+3)/4 = 2
		// and max min(10, 32/4) = 8. A generic message keeps max at the full 10.
		int maxElements = arrayTag == null ? 0 : isGeneric ? numberElements :
				Math.min(numberElements, getMaxMessageSize() / sizeDatatype);
		if (value == null) {
			numElementsSpinner.setMin(minElements);
			numElementsSpinner.setMax(maxElements);
			// Maximum number of elements is smaller or equal to individual number of elements.
			Integer numberInitElements = isGeneric ? minElements : messageData.getInitSize();
			// Continuing the example, an init size of 20 becomes (20+3)/4 = 5 elements, capped at
			// the tag's 10. A generic message starts at minElements instead.
			numberInitElements =
					Math.min(numberElements, (numberInitElements + sizeDatatype - 1) / sizeDatatype);
			numElementsSpinner.setValue(numberInitElements);
		}
		else {
			// An explicit count, such as the one loaded from saved data, widens the range to
			// include it instead of being clamped.
			numElementsSpinner.setMin(Math.min(minElements, value));
			numElementsSpinner.setMax(Math.max(maxElements, value));
			numElementsSpinner.setInitialValue(value);
		}
	}

	/**
	 * Shows the appropriate card panel depending on the configured array mode.
	 */
	private void showSelectedCard() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, arrayModeSelector.getValue().equals(0) ? "ArrayTag" : "TagTable");
	}

	/**
	 * Verifies the provided tag list for compatibility with the message size range.
	 */
	public Boolean validateTags(List<AdcTag> tags) {
		// For non-generic messages the list must hold at least one tag. Generic messages accept
		// any tag.
		if (!messageData.isGeneric()) {
			// Use the first tag for verification.
			AdcTag arrTag = tags.get(0);
			int lenTag = arrTag.getDataSize(true);
			int sizeDatatype = arrTag.getElementSize(true);
			int minMessageSizeBits = getMinMessageSize();
			int maxMessageSizeBits = getMaxMessageSize();
			// Rejects a type when the size range admits no whole number of elements. With limits
			// of 6 to 7 and an element size of 4, both limits divide to 1 with nonzero remainders,
			// so neither 4 nor 8 fits.
			if (minMessageSizeBits / sizeDatatype == maxMessageSizeBits / sizeDatatype &&
					minMessageSizeBits % sizeDatatype > 0 && maxMessageSizeBits % sizeDatatype > 0) {
				showMessage(true, "ARRAY_TAG_WRONG_TYPE");
				return false;
			}
			// A tag smaller than the minimum is rejected. The message gives the number of elements
			// needed, for example (6+3)/4 = 2.
			if (lenTag < minMessageSizeBits) {
				showMessage(true, "ARRAY_TAG_TOO_SMALL", (minMessageSizeBits + sizeDatatype - 1) / sizeDatatype);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean acceptsChanges() {
		return true;
	}

	@Override
	public void tableChanged(TableModelEvent ev) {
		int col = ev.getColumn();
		// -1 is TableModelEvent.ALL_COLUMNS, which DefaultTableModel sends for row inserts,
		// deletes and whole-table updates. Column 1 is the data type, which changes the bit
		// widths. Edits to the Value column leave the size alone.
		if (col == -1 || col == 1) {
			// When 'all cells changed' or 'column 1 changed', update the message size.
			sizeSpinner.setValue(computeMessageBytes(parameterTable));
		}
	}

	/**
	 * Walks the whole component tree. The Enable box is never disabled, so it can always turn the
	 * block back on. sizeSpinner and showEdsButton are left to updateEnabledState. The children of
	 * skipped components are not visited.
	 */
	private void setEnabledRecursive(Container container, boolean enabled) {
		for (Component comp: container.getComponents()) {
			if (comp == deliveryOptionCombo) {
				// Must override to disabled if messageData.isDeliverySelectable() returns false.
				deliveryOptionCombo.setEnabled(enabled && messageData.isDeliverySelectable());
			}
			else if (comp != enableCheckBox && comp != sizeSpinner && comp != showEdsButton) {
				comp.setEnabled(enabled);
				if (comp instanceof Container) {
					setEnabledRecursive((Container) comp, enabled);
				}
			}
		}
	}

	/**
	 * Updates the enabled state of UI elements.
	 */
	void updateEnabledState() {
		final boolean isGeneric = messageData.isGeneric();
		final boolean isNotGeneric = !isGeneric;
		final boolean isEnabled = enableCheckBox.isSelected();
		final boolean isGenericAndEnabled = isGeneric && isEnabled;

		// Generic-type enabling.
		enableCheckBox.setEnabled(isGeneric);
		includeHeaderCheckBox.setEnabled(isGeneric);
		// The connection point is editable only when Enable is on and the EDS range, if there is
		// one, allows editing.
		Range connectionPointRange = messageData.getConnectionPointRange();
		((Component) connectionPointField).setEnabled(isEnabled && (connectionPointRange == null ||
				connectionPointRange.isEnabled()));
		Collections.list(arrayModeSelector.getElements()).forEach(e -> e.setEnabled(isGenericAndEnabled));
		// The size spinner ignores Enable and depends only on the EDS allowing a variable size.
		sizeSpinner.setEnabled(isNotGeneric && messageData.isSizeVariable());
		parameterTable.setEnabled(isEnabled);
		parameterTable.getTableHeader().setEnabled(isEnabled);

		// Parameter size range.
		sizeRangeCaptionLabel.setVisible(isNotGeneric);
		sizeRangeLabel.setVisible(isNotGeneric);
		showEdsButton.setVisible(isNotGeneric);
	}
	
	/**
	 * Applies the specified application type to the fields.
	 */
	void applyApplicationType(ApplicationType appType, int rpiValue) {
		boolean isEo = appType == ApplicationType.EXCLUSIVE_OWNER;
		// Other application types clear the header and the data array and raise RPI to at least
		// 250; for example, 100 becomes 250 while 500 stays 500.
		if (!isEo) {
			// Reset the values that only apply to Exclusive Owner.
			includeHeaderCheckBox.setCurrentValue(false);
			dataArrayField.changeValue(null);
			rpiField.setCurrentValue(Math.max(rpiValue, 250));
		}
		// Fields stay disabled for other types, so isArrayDataEnabled then reports false and
		// verify skips the array checks.
		includeHeaderCheckBox.setEnabled(isEo);
		rpiField.setEnabled(isEo);
		dataArrayField.setEnabled(isEo);
		numElementsSpinner.setEnabled(isEo);
	}
	
	/**
	 * Returns the current value of the RPI Time field, or 0 if there is none.
	 */
	int getRpiTimeValue() {
		Number value = (Number) rpiField.getValue();
		return value == null ? 0 : value.intValue();
	}
	
	/**
	 * Sets the value listener of the RPI Time field.
	 */
	void addRpiListener(ValueListener listener) {
		rpiField.addValueListener(listener);
	}

	@Override
	public boolean verify() {
		stopTableEditing();

		// Connection Point.
		int min = 0;
		int max = 65535;
		int connectionPoint = 0;
		// A blank or non-numeric value ends up as 0 and so passes the 0 to 65535 check.
		try {
			connectionPoint = ((Number) connectionPointField.getValue()).intValue();
		} catch (Exception e) {
			// A missing or non-numeric value counts as 0.
		}
		String messageType = EthernetIPMessageData.getMessageTypeDescription(messageDataType);
		// A disabled config block skips the connection point and array checks, while the RPI check
		// below still runs.
		if (!isConfigType() || enableCheckBox.isSelected()) {
			if (connectionPoint < min || connectionPoint > max) {
				showMessage(true, "CONNPT_RANGE_ERROR", messageType, min, max);
				return false;
			}
			// Verify array information.
			if (isArrayDataEnabled()) {
				// Array field cannot be null and must have a valid tag config.
				if (updatingValue) {
					return false;
				}
				AdcDataOperand arrayOperand = (AdcDataOperand) dataArrayField.getValue();
				if (arrayOperand == null) {
					// The error text names the owning message as well as the message type.
					showMessage(true, "ARRAY_TAG_REQUIRED", owner.getMessage().getName(), messageType);
					return false;
				}
				// Warn if the number of elements exceeds the array size.
				AdcTag arrayTag = (AdcTag) arrayOperand.getTag();
				int numberElements = arrayTag.getElementCount();
				int specNumberElements = (Integer) numElementsSpinner.getValue();
				// The byte size is read back from arraySizeLabel, which updateInfoLabels sets to
				// element size times element count; for example 4 × 5 = 20 is checked against the
				// limits.
				int messageBytes = Integer.parseInt(arraySizeLabel.getText());
				int minSizeBytes = getMinMessageSize();
				int maxSizeBytes = getMaxMessageSize();
				if (messageBytes < minSizeBytes || messageBytes > maxSizeBytes) {
					showMessage(true, "MAX_DATA_LEN_EXCEEEDED", messageType, messageBytes, minSizeBytes, maxSizeBytes);
					return false;
				}
				// Too many elements only raises a warning and does not fail verification.
				if (specNumberElements > numberElements) {
					showMessage(false, "MAX_ELEMS_EXCEEEDED", messageType, specNumberElements);
				}
			}
		}
		// RPI time.
		if (isRpiApplicable()) {
			// The RPI limits here are fixed at 10 to 1000000, independent of any EDS range set on
			// the field.
			int rpiTime = 0;
			try {
				rpiTime = Integer.parseInt(rpiField.getText());
			} catch (NumberFormatException e) {
				// A blank or non-numeric value counts as 0 and fails the minimum check below.
			}
			if (rpiTime > 1000000) {
				showMessage(true, "MAX_RPITIME_EXCEEDED", messageType, 1000000);
				return false;
			}
			if (rpiTime < 10) {
				showMessage(true, "MIN_RPITIME_EXCEEDED", messageType, 10);
				return false;
			}
			// An edited RPI other than 250 needs the owner's confirmation, and that answer becomes
			// the result.
			if (rpiField.isModified() && rpiTime != 250) {
				return owner.confirmRpiChange();
			}
		}
		return true;
	}

	/**
	 * Shows an 'Error' or a 'Warning' dialog with the specified keyed body message.
	 */
	private void showMessage(boolean showError, String key, Object... parameters) {
		Window window = SwingUiHelper.windowOf(this);
		// Body and title come from the same label bundle, and the parameters fill the keyed
		// message.
		String messageBody = ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", key, parameters);
		if (showError) {
			Dialogs.showError(window, messageBody, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "ERROR"));
		}
		else {
			Dialogs.showWarning(window, messageBody, ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "WARNING"));
		}
	}

	/**
	 * Returns the minimum message size for the type of message represented by this panel.
	 */
	private int getMinMessageSize() {
		return messageData.getMostMinSize(messageDataType);
	}
	
	/**
	 * Returns the maximum message size for the type of message represented by this panel.
	 */
	private int getMaxMessageSize() {
		// The upper limit also depends on whether routing is enabled in the owning editor.
		return messageData.getLeastMaxSize(messageDataType, owner.isRoutingEnabled());
	}

	/**
	 * Returns true if any of the input objects is modified from its initial value.
	 */
	public boolean isModified() {
		// Commits an open cell edit so the table's modified check sees it.
		stopTableEditing();
		return includeHeaderCheckBox.isModified() ||
			   connectionPointField.isModified() ||
			   sizeSpinner.isModified() ||
			   deliveryOptionCombo.isModified() ||
			   parameterTable.isModified() ||
			   dataArrayField.isChanged() ||
			   rpiField.isModified() ||
			   enableCheckBox.isModified() ||
			   arrayModeSelector.isModified() ||
			   numElementsSpinner.isModified();
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> collectValues) {
		stopTableEditing();  // Required for getting cell values for a modified value.
		// Only modified fields are written, under the attribute names used as keys; unchanged
		// fields are left out entirely.
		HashMap<String, Object> eipMessageAttrValues = new HashMap<>();
		if (includeHeaderCheckBox.isModified()) {
			eipMessageAttrValues.put("IncludeStatusHeader", includeHeaderCheckBox.getValue());
		}
		if (enableCheckBox.isModified()) {
			eipMessageAttrValues.put("Enable", enableCheckBox.getValue());
		}
		if (connectionPointField.isModified()) {
			eipMessageAttrValues.put("ConnectionPoint", connectionPointField.getValue());
		}
		if (rpiField.isModified()) {
			eipMessageAttrValues.put("RPITime", rpiField.getValue());
		}
		if (deliveryOptionCombo.isModified()) {
			eipMessageAttrValues.put("CastingOption", deliveryOptionCombo.getValue());
		}

		boolean isArraySelected = ((Integer) arrayModeSelector.getValue()).equals(0);
		if (arrayModeSelector.isModified()) {
			eipMessageAttrValues.put("ArraySelected", isArraySelected);
			// Switching to the parameter table clears the data array here, before the DataArray
			// check below. The cleared null is therefore collected when it differs from the
			// initial value.
			if (!isArraySelected) {
				// Clear the data array when the parameter table is selected.
				if (dataArrayField.getValue() != null) {
					dataArrayField.changeValue(null);
				}
			}
		}
		if (numElementsSpinner.isModified()) {
			eipMessageAttrValues.put("NumberElements", numElementsSpinner.getValue());
		}
		if (dataArrayField.isChanged()) {
			eipMessageAttrValues.put("DataArray", dataArrayField.getValue());
		}
		if (sizeSpinner.isModified()) {
			eipMessageAttrValues.put("Size", sizeSpinner.getValue());
		}
		if (parameterTable.isModified()) {
			eipMessageAttrValues.put("TableData", parameterTable.getValue());
		}
		// Entries for this message go in under messageData, next to whatever the caller already
		// put in the map.
		collectValues.put(messageData, eipMessageAttrValues);
		return collectValues;
	}

	@Override
	public List<ConfigItem> getEditors() {
		return Arrays.asList(dataArrayField);
	}

	/**
	 * Updates the labels describing the selected data array.
	 */
	private void updateInfoLabels() {
		AdcDataOperand operand = (AdcDataOperand) dataArrayField.getValue();
		AdcTag arrayTag = operand != null ? (AdcTag) operand.getTag() : null;
		arrayTag = arrayTag != null && arrayTag.getDataType() != 0 ? arrayTag : null;
		int elementSize = arrayTag == null ? 0 : arrayTag.getElementSize(true);

		dataTypeLabel.setText(arrayTag != null ? arrayTag.getDisplayDataType() : "-----");
		// Example: an element size of 4 and a spinner count of 5 give "20"; with no tag the label
		// shows "0". verify parses this text back as the message byte size.
		arraySizeLabel.setText(String.valueOf(elementSize * (Integer) numElementsSpinner.getValue()));
		elementCountLabel.setText("(" + (arrayTag != null ? arrayTag.getElementCount() : 0) + " elements)");
	}

	@Override
	public JTable getTable() {
		return parameterTable;
	}

	/**
	 * Stops table editing if it is currently in progress.
	 */
	private void stopTableEditing() {
		if (parameterTable.isEditing()) {
			parameterTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Computes message size using 'Bits' and 'Offset Bit' columns within the supplied table.
	 */
	private int computeMessageBytes(EditableTable table) {
		// The fold carries the running bit offset. Each row's Bits text and starting offset are
		// written into the editor objects held in columns 2 and 3, then the row's own bit count is
		// added. This relies on the range stream being sequential, so rows are visited in order.
		int offsetBits = IntStream.range(0, table.getRowCount()).reduce(0, (offset, row) -> {
			EthernetIPDeviceTemplate.DataType dataType = (EthernetIPDeviceTemplate.DataType) table.getValueAt(row, 1);  // Column 1: Data Type.
			TableModel model = table.getModel();
			((EditableValue) model.getValueAt(row, 2)/* Bits */).setValue(messageData.getBitsString(row, dataType));
			((EditableValue) model.getValueAt(row, 3)/* Offset */).setValue(messageData.getOffsetString(offset));
			return offset + messageData.getNumBits(row, dataType);
		});
		// Example: rows of 16 and 8 bits get offsets 0 and 16 and a total of 24 bits, giving 3
		// bytes; 17 bits also gives 3.
		return (offsetBits + 7) / 8;  // Rounded up.
	}

	/**
	 * Creates the parameter table component.
	 */
	private EditableTable createParameterTable(boolean editable) {
		EditableTable newTable = new EditableTable();

		// The column order is fixed: Name, Data Type, Bits, Offset, Value. computeMessageBytes,
		// the renderers, the editors and the editable rule all rely on these indexes.
		DefaultTableModel model = new DefaultTableModel(new Object[][] /* data */ {}, new String[] /* column names */ {
				"Name", "Data Type", messageData.isGeneric() ? "Bits" : "Bits[Start] (Range)", "Offset Bit (Byte)", "Value"}) {
			public Class<?> getColumnClass(int columnIndex) {
				// The 'Value' column is treated as numeric.
				return columnIndex > 3 ? Number.class : super.getColumnClass(columnIndex);
			}
		};
		newTable.setModel(model);

		// Common list of supported data types for combo editors.
		List<String> dataTypeNames = supportedDataTypes.stream().map(DataType::toString).collect(Collectors.toList());

		NumericTextField numericEditor = new NumericTextField(false, null, null);
		numericEditor.removeFocusListener(numericEditor);
		ParameterCellEditor paramValueEditor = new ParameterCellEditor();

		// Renderers delegate to the table's default renderer.
		DefaultTableCellRenderer tableCellRenderer = (DefaultTableCellRenderer) newTable.getDefaultRenderer(Object.class);
		// The name cell ignores the stored value and asks messageData for the row's parameter
		// name.
		TableCellRenderer nameRenderer = (t, value, selected, focus, row, col) -> {
			value = messageData.getParameterName(row);
			return tableCellRenderer.getTableCellRendererComponent(t, value, selected, focus, row, col);
		};
		TableCellRenderer dataTypeRenderer = (t, value, selected, focus, row, col) -> {
			String displayValue = value != null ? value.toString() : "";
			return tableCellRenderer.getTableCellRendererComponent(t, displayValue, selected, focus, row, col);
		};
		DefaultTableCellRenderer valueRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
					int row, int col) {
				// Value ranges are indexed by row. Rows past the end of the list have no range and
				// show the raw value.
				List<Range> valueRanges = messageData.getValueRanges();
				Range range = row < valueRanges.size() ? valueRanges.get(row) : null;

				// Switch to enum value for display.
				Object displayValue = value;
				if (range != null && value != null) {
					String enumText = range.getEnumValues().get(value);
					if (enumText != null) {
						displayValue = enumText;
					}
				}
				Component component = super.getTableCellRendererComponent(table, displayValue, selected, focus, row, col);
				((JLabel) component).setHorizontalAlignment(displayValue instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
				return component;
			}
		};
		// Only Data Type and Value get editors, and Data Type offers the supportedDataTypes names.
		// A cell is editable only when the table is editable, the row has a data type, and the
		// column is Value, or Data Type for generic messages.
		newTable.setCellEditorsAndRenderers(
				// Column editors.
				new TableCellEditor[] {
						null,  // 'Name'
						new EditableTable.ComponentCellEditor(new ValueComboBox(dataTypeNames, supportedDataTypes)),  // 'Data Type'
						null,  // 'Bits[Start] (Range)'
						null,  // 'Offset Bit (Byte)'
						paramValueEditor  // 'Value'
				},
				// Column renderers.
				new TableCellRenderer[] {
						nameRenderer, dataTypeRenderer, null, null, valueRenderer});

		// Editable rule for the table.
		newTable.setEditableRule((r, c) ->
			editable && newTable.getValueAt(r, 1) != null && (c == 4 || c == 1 && messageData.isGeneric()));

		// Disable reordering of the table columns.
		newTable.getTableHeader().setReorderingAllowed(false);
		return newTable;
	}
	
	/**
	 * Creates an appropriate editor for the specified data type and data range.
	 */
	private EditableValue createValueEditor(Range range, DataType dataType, boolean isConnectionPoint) {
		EditableValue editor;

		// Predefined list if enum items exist, else a text or numeric field.
		Map<Number, String> enumItems;
		// A range with enum values gets a combo showing the labels, keyed by their integer values,
		// with range.isEditable() passed through to it.
		if  (range != null && !(enumItems = range.getEnumValues()).isEmpty()) {
			editor = new FilterableComboBox(
					range.getMinOrElse(), range.getMaxOrElse(),	enumItems.values(), enumItems.keySet(), range.isEditable());
			if (isConnectionPoint) {
				// The connection point hint refreshes whenever a value is chosen.
				editor.addValueListener((field, value) -> updateConnectionPointText());
			}
		}
		else if (dataType == DataType.STR || dataType == DataType.CSTR) {
			// String types take their length limits from the range, so they require a non-null
			// range.
			editor = new TextFieldBase(
					range.getMin().intValue(), range.getMax().intValue());
		}
		else {
			// Numeric field. The range limits apply only to non-generic messages.
			boolean verifyMinMax = !messageData.isGeneric();
			// Example: for a generic message with a range of 1 to 200 on an S32 field, the limits
			// fall back to the S32 type's own minimum and maximum.
			NumericTextField numericField = new NumericTextField(false,
					verifyMinMax && range != null ? range.getMinOrElse() : dataType.getMinValue(),
					verifyMinMax && range != null ? range.getMaxOrElse() : dataType.getMaxValue());
			numericField.removeFocusListener(numericField);
			
			if (isConnectionPoint) {
				// Every text change, including each keystroke, refreshes the hex hint.
				numericField.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void insertUpdate(DocumentEvent e) {
						updateConnectionPointText();
					}
					@Override
					public void removeUpdate(DocumentEvent e) {
						updateConnectionPointText();
					}
					@Override
					public void changedUpdate(DocumentEvent e) {
						updateConnectionPointText();
					}
				});
			}
			(dataType == DataType.F32 ?
				(Runnable) numericField::redoEdits : (Runnable) numericField::undoEdits).run();
			// F32 fields use float format and all other types integer format.
			editor = numericField;
		}
		return editor;
	}

	/**
	 * Adds widgets to this layout.
	 */
	private void buildLayout() {
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(EthernetIPMessageData.getMessageTypeDescription(messageDataType)),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		setLayout(new GridBagLayout());

		// The main grid uses rows 0 to 8 with three columns, and full-width items span all three.
		add(Box.createVerticalStrut(5), new GridBagConstraints(
				0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Enable (Config mode only)
		enableCheckBox = new CheckBoxField(EthernetIPMessageData.getEnableDescription(messageDataType));
		// Defaults to checked until loadFromMessageData applies the stored value.
		enableCheckBox.setValue(true);
		enableCheckBox.setName("Enable");
		add(enableCheckBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Include Status Header
		includeHeaderCheckBox = new CheckBoxField("Include Status Header (When checked the message size will be increased by 4 bytes)");
		includeHeaderCheckBox.setName("IncludeHeader");
		add(includeHeaderCheckBox, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Delivery option.
		deliveryOptionLabel = new JLabel("Delivery Option");
		add(deliveryOptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		deliveryOptionCombo = new ValueComboBox();
		add(deliveryOptionCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		// RPI time.
		rpiTimeLabel = new JLabel("RPI Time (msec)");
		add(rpiTimeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		rpiField = new NumberField(false, false, true, null, 1000000);
		add(rpiField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		rpiRangeLabel = new JLabel();
		add(rpiRangeLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		// Connection Point.
		add(new JLabel("Assembly Instance/Connection Point"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		// Built through createValueEditor so the connection point gets the same enum or numeric
		// editor as table values, with hint updates attached.
		connectionPointField = createValueEditor(messageData.getConnectionPointRange(), DataType.S32, true);
		add((Component) connectionPointField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		connectionPointHintLabel = new JLabel();
		add(connectionPointHintLabel, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		// Radio buttons for card panel selection.
		CardLayout cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		JRadioButton arrayTagButton = new JRadioButton("Array Tag");
		JRadioButton parameterTableButton = new JRadioButton("Parameter Table");
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		radioPanel.add(arrayTagButton);
		radioPanel.add(parameterTableButton);
		add(radioPanel, new GridBagConstraints(
				0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Values: 0 for array tag, 1 for parameter table.
		arrayModeSelector = new RadioValueGroup(Arrays.asList(arrayTagButton, parameterTableButton), Arrays.asList(0, 1));

		// Panel representing the 'message size' row.
		JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		sizePanel.add(new JLabel("Message Size (bytes)"));
		sizeSpinner = new CountSpinner();
		((JSpinner.DefaultEditor) sizeSpinner.getEditor()).getTextField().setColumns(6);
		sizePanel.add(sizeSpinner);
		sizeInfoLabel = new JLabel();
		sizePanel.add(sizeInfoLabel);

		// Editable, unlike the table built for the EDS dialog.
		parameterTable = createParameterTable(true);

		// Panel eventually displayed in the center component, in parameter table mode.
		JPanel tableDisplayPanel = new JPanel(new BorderLayout());
		tableDisplayPanel.add(sizePanel, BorderLayout.NORTH);
		tableDisplayPanel.add(new JScrollPane(parameterTable), BorderLayout.CENTER);
		
		// Panel displayed in the center component, in array tag mode.
		JPanel arrayDisplayPanel = new JPanel(new GridBagLayout());

		// Message Size Range.
		sizeRangeCaptionLabel = new JLabel("Specified Message Size Range");
		arrayDisplayPanel.add(sizeRangeCaptionLabel, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 2, 5), 0, 0));
		sizeRangeLabel = new JLabel();
		arrayDisplayPanel.add(sizeRangeLabel, new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 5), 0, 0));
		showEdsButton = new JButton("Show EDS Parameters");
		arrayDisplayPanel.add(showEdsButton, new GridBagConstraints(
				2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 5), 0, 0));

		// Array Size.
		arrayDisplayPanel.add(new JLabel("Message Size from Array (bytes)"),
			new GridBagConstraints(
					0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 7, 5), 0, 0));
		arraySizeLabel = new JLabel();
		arrayDisplayPanel.add(arraySizeLabel, new GridBagConstraints(
				1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 7, 5), 0, 0));

		// Data Type.
		arrayDisplayPanel.add(new JLabel("Datatype"),
			new GridBagConstraints(
					0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));
		dataTypeLabel = new JLabel();
		arrayDisplayPanel.add(dataTypeLabel, new GridBagConstraints(
				1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 7, 5), 0, 0));

		// Data Array components.
		arrayDisplayPanel.add(new JLabel("Data Array"),
				new GridBagConstraints(
						0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));
		dataArrayField = new TagSelectorField();
		arrayDisplayPanel.add(dataArrayField, new GridBagConstraints(
				1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));
		elementCountLabel = new JLabel();
		arrayDisplayPanel.add(elementCountLabel, new GridBagConstraints(
				3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));

		// Number Elements.
		arrayDisplayPanel.add(new JLabel("Number of Elements"),
			new GridBagConstraints(
					0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));
		numElementsSpinner = new CountSpinner();
		// Both limits stay at 0 until updateElementLimits sets them from a tag.
		numElementsSpinner.setMin(0);
		numElementsSpinner.setMax(0);
		((JSpinner.DefaultEditor) numElementsSpinner.getEditor()).getTextField().setColumns(6);
		arrayDisplayPanel.add(numElementsSpinner, new GridBagConstraints(
				1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));

		// Glue.
		arrayDisplayPanel.add(Box.createGlue(), new GridBagConstraints(
				0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		// These card names must match the ones used by showSelectedCard.
		cardPanel.add(arrayDisplayPanel, "ArrayTag");
		cardPanel.add(tableDisplayPanel, "TagTable");

		// Cards fill in the remaining area.
		add(cardPanel, new GridBagConstraints(
				0, 8, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Editor for parameter values. If editing is ended by pressing Enter, editing moves on to the next row.
	 */
	private class ParameterCellEditor extends AbstractCellEditor implements TableCellEditor {
		/**
		 * Editor for the cell being edited, built fresh for each edit; it is null between edits.
		 */
		private EditableValue editor;
		/**
		 * Null while no key is held, and true or false while one is pressed. This lets the action
		 * listener ignore actions caused by a key press, so Enter doesn't stop editing a second
		 * time.
		 */
		private Boolean enterPressed;
		
		public ParameterCellEditor() {
		}

		@Override
		public Object getCellEditorValue() {
			// Commits any typed text before reading, so a value that was typed but not yet
			// committed is still returned.
			if (editor != null) {
				editor.commitValue();
				return editor.getValue();
			}
			return null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Builds the editor from the row's value range and its current data type.
			if (row < table.getRowCount()) {
				List<Range> valueRanges = messageData.getValueRanges();
				Range range = row < valueRanges.size() ? valueRanges.get(row) : null;

				editor = createValueEditor(range, (DataType) table.getValueAt(row, 1), false);
				editor.setValue(value);
			}

			// Action listener to automatically stop editing when a a value selection is made in an exposed combo
			// editor. Tracking 'Enter' key event to determine is editing was dismissed by pressing 'Enter' in
			// order to move the focus to the next cell editor in that case.
			ActionListener keyListener = event -> {
				// Only actions not tied to a key press end editing, such as picking an item from
				// an open combo list.
				if (table.isEditing() && enterPressed == null) {
					table.getCellEditor().stopCellEditing();
				}
			};
			KeyAdapter keyAdapter = new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					enterPressed = e.getKeyCode() == KeyEvent.VK_ENTER;
					if (enterPressed) {
						// Move focus to next row's same column cell when editing is ended by pressing Enter.
						int newRow = table.getSelectedRow() + 1;
						int column = table.getSelectedColumn();
						table.getCellEditor().stopCellEditing();
						table.changeSelection(newRow, column, false, false);
						table.editCellAt(newRow, column);
						// Keep the flag set until the old field's Enter action has been handled.
						enterPressed = true;
						SwingUtilities.invokeLater(() -> enterPressed = null);
					}
				}
				public void keyReleased(KeyEvent e) {
					enterPressed = null;
				}
			};
			if (editor instanceof JTextField) {
				JTextField textEditor = ((JTextField) editor);
				textEditor.addActionListener(keyListener);
				textEditor.addKeyListener(keyAdapter);
			}
			else if (editor instanceof JComboBox) {
				JComboBox<?> comboEditor = (JComboBox<?>) editor;
				comboEditor.addActionListener(keyListener);
				comboEditor.addKeyListener(keyAdapter);
				// Also need listeners for the value field.
				JTextField valueField = (JTextField) comboEditor.getEditor().getEditorComponent();
				valueField.addActionListener(keyListener);
				valueField.addKeyListener(keyAdapter);
			}
			return (Component) editor;
		}
		
		@Override
		public boolean stopCellEditing() {
			detachListeners();
			// super.stopCellEditing notifies the table, which then reads getCellEditorValue, so
			// editor may be cleared only afterwards.
			boolean result = super.stopCellEditing();
			editor = null;
			return result;
		}
		
		@Override
		public void cancelCellEditing() {
			detachListeners();
			super.cancelCellEditing();
			editor = null;
		}
		
		/**
		 * Only combo action listeners are removed; the text field listeners are dropped along with
		 * the discarded editor.
		 */
		private void detachListeners() {
			if (editor instanceof JComboBox) {
				// Remove all action listeners.
				JComboBox<?> comboEditor = (JComboBox<?>) editor;
				Stream.of(comboEditor.getListeners(ActionListener.class))
					.forEach(a -> comboEditor.removeActionListener(a));
			}
			enterPressed = null;
		}
	}
	
	@Override
	public Object apply(Object t) {
		// Lets the panel act as the Function-based tag validator. The argument must be a list of
		// AdcTag.
		return validateTags((List<AdcTag>) t);
	}
}
