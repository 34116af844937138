/*
 * Builds and runs a Swing dialog that edits one instruction's communication settings: port type,
 * remote addressing, status tags, polling options and how tags of this project map to tags of a
 * remote project. The constructor builds every control, then hands them to superclass helpers.
 * Those helpers load port choices, register the status tags, map radio buttons to numeric values
 * and bind each control to a named property key. The update* overrides decide which controls are
 * enabled for the current port type, operand mode and polling choice. The three mode radios
 * (Array, Non-Array, String) also decide which tags getSelectedTags reports, while getAllTags
 * reports every tag control whatever the mode.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import unnamed.ConfigItem;
import unnamed.CheckBoxField;
import unnamed.EditableTable;
import unnamed.GroupableControl;
import unnamed.InstructionEditorPanel;
import unnamed.IpAddressField;
import unnamed.NumberField;
import unnamed.ItemKind;
import unnamed.TagSelectorField;
import unnamed.ValueComboBox;
import unnamed.RadioValueGroup;
import unnamed.StructureChooserPanel;
import unnamed.TextFieldBase;
import unnamed.EditableValue;

/**
 * Editor dialog for the WX instruction
 * 
 */
@SuppressWarnings("serial")
public class AdcInst_WX_Editor extends RemoteProjectInstructionDialog
{
	// Variables declaration
	private JRadioButton arrayRadio;
	/**
	 * Gates the polling rate and offset controls through updatePollingFields, and is also one of
	 * the inputs to verify; bound to the "AutoPolling" key.
	 */
	private CheckBoxField autoPollingCheck;


	private NumberField pollingRateField;
	private JButton readButton;
	private TagSelectorField inProgressTag;
	/**
	 * Bound to the "Comment" key and also passed first to registerItemListeners. It sits in the
	 * bottom content-pane row with both weights at 1, so it takes up any extra space when the
	 * dialog grows.
	 */
	private InstructionEditorPanel mappingSelector;
	private TagSelectorField completeTag;


	private JLabel pollOffsetUnitLabel;
	private TagSelectorField errorTag;


	private JRadioButton ethernetPortRadio;
	private ValueComboBox ethernetPortSelector;

	private JLabel everyLabel;
	private TagSelectorField exceptionResponseTag;

	private JLabel pollOffsetLabel;
	private NumberField pollOffsetField;


	private JLabel ipAddressLabel;
	private IpAddressField ipAddressField;
	private JLabel remoteProjectLabel;
	private JScrollPane tableScrollPane;
	private JRadioButton nonArrayRadio;


	private JLabel queueFullLabel;
	private NumberField queueFullPercentField;
	private CollapsiblePane pollingOptionsPane;
	private CollapsiblePane tagMappingPane;
	private JLabel pollingRateUnitLabel;
	/**
	 * Holds the Ethernet and Serial radios, which the constructor maps to values 0 and 1; bound to
	 * the "PortOpt" key.
	 */
	private RadioValueGroup portTypeGroup;
	private JButton refreshButton;
	private TextFieldBase remoteProjectField;
	private NumberField arrayRemoteStartField;
	private JLabel arrayRemoteStartLabel;
	/**
	 * Holds the Array, Non-Array and String radios, which the constructor maps to values 0, 1 and
	 * 2 in that order; bound to the "SequentialOpt" key.
	 */
	private RadioValueGroup arrayModeGroup;


	private ValueComboBox serialPortSelector;
	private JRadioButton serialPortRadio;
	private CheckBoxField skipExecutionCheck;
	private NumberField slaveEthernetNodeField;
	private NumberField slaveSerialNodeField;
	private TagSelectorField arrayRemoteTag;
	private TagSelectorField arrayThisTag;
	private JLabel arrayRemoteTagLabel;
	private JLabel arrayThisTagLabel;
	private TagSelectorField stringRemoteTag;
	private TagSelectorField stringThisTag;
	private JLabel stringRemoteTagLabel;
	private JLabel stringThisTagLabel;
	private NumberField arrayThisEndField;
	private JLabel arrayThisEndLabel;
	private NumberField arrayThisStartField;
	private JLabel arrayThisStartLabel;
	private StructureChooserPanel headerPanel;
	private TagSelectorField successTag;
	/**
	 * Two-column mapping table: column 0 holds tags of this project and column 1 tags of the
	 * remote project, which is why callers read getOperands(0) and getOperands(1).
	 */
	private EditableTable tagTable;
	private NumberField tcpPortField;
	private JLabel tcpPortLabel;
	private NumberField stringLengthField;
	private JLabel stringLengthLabel;
	private JRadioButton stringRadio;
	private TagSelectorField timeoutTag;
	private JLabel slaveEthernetNodeLabel;
	/**
	 * This label and the Ethernet slave node label and field are created hidden in
	 * initComponents2.
	 */
	private JLabel ethernetNodeDefaultLabel;
	private JLabel slaveSerialNodeLabel;
	/**
	 * Created hidden, while the serial slave node label and field next to it start visible.
	 */
	private JLabel serialNodeDefaultLabel;
	// End of variables declaration

	public AdcInst_WX_Editor(Frame parent, AdcInstruction inst)
	{
		super(parent, inst, ItemKind.PRIMITIVE_IN, ItemKind.PRIMITIVE_OUT, ItemKind.STRING_IN, ItemKind.STRING_OUT);

		// Must run first: every control field is null until this builds it, and every call below
		// receives those fields.
		initComponents2();
		loadPortChoices(ethernetPortSelector, serialPortSelector);
		setupStatusTags(inProgressTag, completeTag, successTag, errorTag, timeoutTag, exceptionResponseTag); 

		// Each group is paired by position with its buttons and their values. Ethernet maps to 0
		// and Serial to 1; Array maps to 0, Non-Array to 1 and String to 2. Keep each button array
		// and its value array the same length and order.
		fillTableRows(new GroupableControl[] { portTypeGroup, arrayModeGroup },
				new Object[][] { new Object[] { ethernetPortRadio, serialPortRadio }, new Object[] { arrayRadio, nonArrayRadio, stringRadio } },
				 new Object[][] {   new Object[] { 0, 1 }, new Object[] { 0, 1, 2} });
		
		initTable(); 
		
		// The key array and the control array are parallel, 30 entries each, so the key at one
		// index belongs to the control at the same index. For example "BusyBit" is in slot 3 with
		// inProgressTag, "ErrorString" is in slot 8 with exceptionResponseTag and "InputTable" is
		// in slot 23 with tagTable. Inserting into one array without the other shifts every later
		// pairing.
		populateTable(
				new Object[][] {
						new Object[] { "Comment", "EthernetPortName", "SerialPortName", "BusyBit", "CompleteBit", "QueueFullPercent", "ErrorBit",
								"TimeoutBit", "ErrorString", "SuccessBit", "PortOpt", "RemoteProjectName", "SequentialOpt", "SlaveIpAddress",
								"ModbusTcpPort", "SlaveEthernetNodeNum", "SlaveSerialNodeNum", "AutoPolling", "PollingRate", "PollingOffset",
								"SkipExecution", "StartTagThisProject", "StartTagRemoteProject", "InputTable", "ThisStartingIndex", "ThisEndingIndex",
								"RemoteStartingIndex", "StringTagThisProject", "StringTagRemoteProject", "StringLength" },

						new Object[] { mappingSelector, ethernetPortSelector, serialPortSelector, inProgressTag, completeTag, queueFullPercentField,
								errorTag, timeoutTag, exceptionResponseTag, successTag, portTypeGroup, remoteProjectField, arrayModeGroup, ipAddressField,
								tcpPortField, slaveEthernetNodeField, slaveSerialNodeField, autoPollingCheck, pollingRateField, pollOffsetField,
								skipExecutionCheck, arrayThisTag, arrayRemoteTag, tagTable, arrayThisStartField, arrayThisEndField, arrayRemoteStartField,
								stringThisTag, stringRemoteTag, stringLengthField } });

		// Runs after the values are populated, so any listener it adds is not yet present while
		// the calls above load the controls.
		registerItemListeners(mappingSelector, Arrays.asList(new ItemSelectable[] { ethernetPortRadio, serialPortRadio, autoPollingCheck, skipExecutionCheck, arrayRadio, nonArrayRadio,
				stringRadio, serialPortSelector }), remoteProjectField);
	   	
		/**
		 * Set the HTML tag map of the structure
		 */
		structure.setValues(HtmlUtil.getHTMLTagMap());  
		
		// Sizes the dialog last, so the preferred sizes of everything built above, such as the
		// 360x160 table viewport, are taken into account.
		pack();
	}

	// definitions required by superclass
	@Override
	boolean isSingleTagMode() {
		// Single-tag mode means the Non-Array radio, where operands come row by row from the
		// mapping table.
		return nonArrayRadio.isSelected();
	}

	@Override
	boolean isArrayMode() {
		return arrayRadio.isSelected();
	}

	@Override
	EditableTable getTable() {
		return tagTable;
	}

	@Override
	TagSelectorField[] getArrayTags() {
		// Returns a new array on each call, with this project's tag first and the remote tag
		// second; getStringTags uses the same order.
		return new TagSelectorField[] { arrayThisTag, arrayRemoteTag };
	}

	@Override
	TagSelectorField[] getStringTags() {
		return new TagSelectorField[] { stringThisTag, stringRemoteTag };
	}

	
	@Override
	protected Collection<? extends JTable> getMonitoredTables() {
		// This editor has only one table, the tag mapping table.
		return Arrays.asList(tagTable);
	}
	
	@Override
	protected Collection<ConfigItem> getSecondaryElements() {
		List<ConfigItem> tags = new ArrayList<ConfigItem>();
		if (arrayRadio.isSelected()) {
			tags.add(arrayThisTag);
			tags.add(arrayRemoteTag);
		} else if (nonArrayRadio.isSelected()) {
			// All column-0 operands (this project) come before all column-1 operands (remote
			// project), not interleaved row by row.
			tags.addAll(tagTable.getOperands(0));
			tags.addAll(tagTable.getOperands(1));
		} else {
			tags.add(stringThisTag);
			tags.add(stringRemoteTag);
		}
		return tags;
	}
	
	@Override
	public Collection<ConfigItem> getElements() {
		// Lists every tag control whatever mode is selected: the six status tags first, then both
		// table columns, then the array pair, then the string pair.
		List<ConfigItem> tags = new ArrayList<ConfigItem>();
		tags.add(inProgressTag);
		tags.add(completeTag); 
		tags.add(successTag); 
		tags.add(errorTag); 
		tags.add(timeoutTag);
		tags.add(exceptionResponseTag); 
		tags.addAll(tagTable.getOperands(0));
		tags.addAll(tagTable.getOperands(1));
		tags.add(arrayThisTag);
		tags.add(arrayRemoteTag);
		tags.add(stringThisTag);
		tags.add(stringRemoteTag);
		return tags;
	}
	
	@Override
	protected boolean verify() {
		// The remote project field, the Array and String radios, the three array index fields, the
		// string length field, the Ethernet radio, the IP field and the two polling checkboxes all
		// go to the superclass validateInput, whose boolean result is returned unchanged.
		return validateInput(remoteProjectField, 
				new AbstractButton[] { 
					arrayRadio, 
					stringRadio }, 
					new EditableValue[] { arrayThisStartField, arrayThisEndField,
									  arrayRemoteStartField }, 
									  stringLengthField, 
									  ethernetPortRadio, 
									  ipAddressField, 
									  autoPollingCheck,
				skipExecutionCheck);
	}

	@Override
	void updatePortFields() {
		// The Ethernet radio is paired with the Ethernet-side controls (IP, TCP port, Ethernet
		// slave node and Ethernet port selector), and the serial-side controls go in the last
		// argument, which the other callers of setEnabledGroups leave null.
		setEnabledGroups(
				new AbstractButton[] { ethernetPortRadio },
				new JComponent[][] {  new JComponent[] { ipAddressLabel, ipAddressField, tcpPortLabel, tcpPortField, 
													   slaveEthernetNodeField, slaveEthernetNodeLabel, ethernetNodeDefaultLabel, ethernetPortSelector } },
				new JComponent[][] { new JComponent[] { serialPortSelector, slaveSerialNodeField, slaveSerialNodeLabel, serialNodeDefaultLabel } });
	}

	@Override
	void updateOperandFields() {
		// The buttons here are ordered Non-Array, Array, String, and each lines up with the
		// control group in the same slot: table, array controls, string controls. This differs
		// from the Array, Non-Array, String order used for values in the constructor.
		setEnabledGroups(
				new AbstractButton[] { nonArrayRadio, arrayRadio, stringRadio },
				new JComponent[][] { new JComponent[] { tagTable }, 
									 new JComponent[] { arrayThisTagLabel, arrayRemoteTagLabel, arrayThisTag, arrayRemoteTag,
													    arrayThisStartLabel, arrayThisEndLabel, arrayThisStartField, 
													    arrayThisEndField, arrayRemoteStartField, arrayRemoteStartLabel },
									 new JComponent[] { stringThisTagLabel, stringRemoteTagLabel, stringThisTag, 
														stringRemoteTag, stringLengthLabel, stringLengthField } },
				null);
		// Runs after enablement changes, so the tag bindings are refreshed for whichever mode
		// group is now active.
		updateTagBindings();
	}

	@Override
	void updatePollingFields() {
		// Only the Automatic Polling checkbox drives this group: the rate and offset fields and
		// their labels and units.
		setEnabledGroups(
				new AbstractButton[] { autoPollingCheck },
				new JComponent[][] { new JComponent[] { everyLabel, pollingRateField, pollingRateUnitLabel, pollOffsetLabel, pollOffsetField,
													    pollOffsetUnitLabel } },
				null);

	}

	@Override
	void updateTimeoutFields() {
		// The serial radio and serial port selector are passed together with the skip-execution
		// checkbox, the queue-full percent field and its label.
		updateEnablement(serialPortRadio, serialPortSelector, skipExecutionCheck, queueFullPercentField, queueFullLabel);
	}

	@Override
	public void setRemoteMode(boolean inRemoteMode)
	{
		// The Read button calls this with true and the Refresh button with false, and the flag is
		// passed straight on with the remote project field.
		loadRemoteProject(remoteProjectField, inRemoteMode);
	}
	
	@Override
	protected Integer getTcpPort() {
		// A null value passes through the cast as null, but any value that is not an Integer
		// throws ClassCastException; the four getters below work the same way.
		return (Integer) tcpPortField.getValue();
	}

	@Override
	protected Integer getSlaveSerialNode() {
		return (Integer) slaveSerialNodeField.getValue();
	}

	@Override
	protected Integer getPollingRate() {
		return (Integer) pollingRateField.getValue();
	}

	@Override
	protected Integer getPollOffset() {
		return (Integer) pollOffsetField.getValue();
	}

	@Override
	protected Integer getQueueFullPercent() {
		return (Integer) queueFullPercentField.getValue();
	}

	/**
	 * The start and end index come from superclass computations rather than from reading the array
	 * index fields here.
	 */
	@Override
	protected Integer getStartIndex() { return computeStartIndex(); }
	
	@Override
	protected Integer getEndIndex() { return computeEndIndex(); }
	
	@Override
	public void setUsingStructure(boolean valid) {
		// Ignores the valid flag and always reruns operand enablement, which in turn refreshes the
		// tag bindings.
		updateOperandFields();
	}

	/**
	 * Initialize GUI Layout
	 */
	private void initComponents2() {
		// The groups are created before the radio buttons, because each radio is added to its
		// group as it is built below.
		portTypeGroup = new RadioValueGroup();
		arrayModeGroup = new RadioValueGroup();
		tagMappingPane = new CollapsiblePane();
		pollingOptionsPane = new CollapsiblePane();
		
		tagMappingPane.setStyle(1);
		tagMappingPane.setTitle("Tagname Mapping");
		tagMappingPane.setContentAreaFilled(false);
		// Each collapsible pane gets its own listener instance.
		tagMappingPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());
		Container tagMappingPaneContentPane =   tagMappingPane.getContentPane();
		tagMappingPaneContentPane.setLayout(new GridBagLayout());
		
		
		pollingOptionsPane.setStyle(1);
		pollingOptionsPane.setTitle("Polling Options");
		pollingOptionsPane.setContentAreaFilled(false);
		pollingOptionsPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());
		Container pollingOptionPaneContentPane = pollingOptionsPane.getContentPane();
		pollingOptionPaneContentPane.setLayout(new GridBagLayout());
		
		Container contentPane = getContentPane();
		// Content-pane grid: row 0 is the header, rows 1 to 4 hold the port controls in column 0
		// beside the status-tag panel in column 1, row 5 is polling, row 6 is tag mapping and row
		// 7 is the mapping selector.
		contentPane.setLayout(new GridBagLayout());


		headerPanel = new StructureChooserPanel(this);
		// Spans both columns and is anchored east, so the header sits at the right edge.
		contentPane.add(headerPanel, new GridBagConstraints(0, 0, 2, 1, 0D, 0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 5), 0, 0));
		
		// FlowLayout with zero gaps, so the horizontal struts added below set all spacing between
		// components.
		JPanel ethernetPortPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		contentPane.add(ethernetPortPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		ethernetPortRadio = new JRadioButton("Ethernet Port");
		ethernetPortPanel.add(ethernetPortRadio);
		portTypeGroup.add(ethernetPortRadio);
		// Removing the border and margin lets the radio sit flush with the selector beside it; the
		// other radios and checkboxes are treated the same way.
		ethernetPortRadio.setBorder(null);
		ethernetPortRadio.setMargin(new Insets(0, 0, 0, 0));
		ethernetPortRadio.setName("ethernetPortOpt");

		ethernetPortPanel.add(Box.createHorizontalStrut(5));
		
		ethernetPortSelector = new ValueComboBox();
		ethernetPortPanel.add(ethernetPortSelector);

		JPanel tagStatusPanel = new JPanel(new GridBagLayout());
		// Spans rows 1 to 4 in column 1, so the six status tags run down beside all the port
		// controls.
		contentPane.add(tagStatusPanel, new GridBagConstraints(1, 1, 1, 4, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		tagStatusPanel.add(new JLabel("In Progress"), new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
				0, 5, 5), 0, 0));
		inProgressTag = new TagSelectorField();
		tagStatusPanel.add(inProgressTag, new GridBagConstraints(1, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0,
				0));

		tagStatusPanel.add(new JLabel("Complete"), new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
				0, 5, 5), 0, 0));
		completeTag = new TagSelectorField();
		tagStatusPanel.add(completeTag, new GridBagConstraints(1, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0,
				0));

		tagStatusPanel.add(new JLabel("Success"), new GridBagConstraints(0, 2, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
				0, 5, 5), 0, 0));
		successTag = new TagSelectorField();
		tagStatusPanel.add(successTag, new GridBagConstraints(1, 2, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		tagStatusPanel.add(new JLabel("Error"), new GridBagConstraints(0, 3, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
				5, 5), 0, 0));
		errorTag = new TagSelectorField();
		tagStatusPanel.add(errorTag, new GridBagConstraints(1, 3, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		tagStatusPanel.add(new JLabel("Timeout"), new GridBagConstraints(0, 4, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
				0, 5, 5), 0, 0));
		timeoutTag = new TagSelectorField();
		tagStatusPanel.add(timeoutTag, new GridBagConstraints(1, 4, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0,
				0));

		// The HTML paragraph wraps the label onto two right-aligned lines, and the vertical fill
		// lets it use the full height of its row.
		tagStatusPanel.add(new JLabel("<html><p align=\"right\">Exception<br>Response String</p></html>"), new GridBagConstraints(0, 5, 1, 1, 0D, 0D,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
		exceptionResponseTag = new TagSelectorField();
		tagStatusPanel.add(exceptionResponseTag, new GridBagConstraints(1, 5, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
				0), 0, 0));

		JPanel ipPanel = new JPanel(new GridBagLayout());
		contentPane.add(ipPanel, new GridBagConstraints(0, 2, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		ipAddressLabel = new JLabel("IP Address");
		ipPanel.add(ipAddressLabel, new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0,
				0));
		ipAddressField = new IpAddressField();
		// Spans grid columns 1 and 2, so it lines up with the slave node field and its default
		// label, which share those columns in row 2.
		ipPanel.add(ipAddressField, new GridBagConstraints(1, 0, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		tcpPortLabel = new JLabel("TCP Port Number");
		ipPanel.add(tcpPortLabel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0,
				0));
		tcpPortField = new NumberField();
		tcpPortField.setColumns(4);
		ipPanel.add(tcpPortField, new GridBagConstraints(1, 1, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		slaveEthernetNodeLabel = new JLabel("Slave Node Number");
		// The label, field and default label for the Ethernet slave node all start hidden.
		slaveEthernetNodeLabel.setVisible(false);
		ipPanel.add(slaveEthernetNodeLabel, new GridBagConstraints(0, 2, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20,
				0, 5), 0, 0));
		slaveEthernetNodeField = new NumberField();
		slaveEthernetNodeField.setVisible(false);
		ipPanel.add(slaveEthernetNodeField, new GridBagConstraints(1, 2, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
				5), 0, 0));
		ethernetNodeDefaultLabel = new JLabel("(Default=255)");
		ipPanel.add(ethernetNodeDefaultLabel, new GridBagConstraints(2, 2, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		ethernetNodeDefaultLabel.setVisible(false);
		
		
		JPanel serialPortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		contentPane.add(serialPortPanel, new GridBagConstraints(0, 3, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		serialPortRadio = new JRadioButton("Serial Port");
		serialPortPanel.add(serialPortRadio);
		portTypeGroup.add(serialPortRadio);
		serialPortRadio.setBorder(null);
		serialPortRadio.setMargin(new Insets(0, 0, 0, 0));
		serialPortRadio.setName("serialPortOpt");
		
		serialPortPanel.add(Box.createHorizontalStrut(5));

		serialPortSelector = new ValueComboBox();
		serialPortPanel.add(serialPortSelector);
		serialPortSelector.setName("serialPort");


		JPanel slaveNodePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The left inset of 20 indents the slave node row under the serial radio, matching the
		// indent of the IP panel labels.
		contentPane.add(slaveNodePanel, new GridBagConstraints(0, 4, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5),
				0, 0));
		slaveSerialNodeLabel = new JLabel("Slave Node Number");
		slaveNodePanel.add(slaveSerialNodeLabel);
		slaveNodePanel.add(Box.createHorizontalStrut(5));
		slaveSerialNodeField = new NumberField();
		slaveNodePanel.add(slaveSerialNodeField);
		slaveNodePanel.add(Box.createHorizontalStrut(5));
		serialNodeDefaultLabel = new JLabel("(Default=1)");
		// Only the default hint starts hidden here; the serial slave node label and field are
		// visible from the start.
		serialNodeDefaultLabel.setVisible(false);
		slaveNodePanel.add(serialNodeDefaultLabel);

		// Polling options span both columns in row 5.
		contentPane.add(pollingOptionsPane, new GridBagConstraints(0, 5, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
				5, 5), 0, 0));
		
		JPanel autoPollPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		// A horizontal weight of 1 lets this row take the spare width of the polling pane, and the
		// west anchor keeps its contents at the left.
		pollingOptionPaneContentPane.add(autoPollPanel, new GridBagConstraints(0, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 0), 0, 0));
		autoPollingCheck = new CheckBoxField("Automatic Polling");
		autoPollPanel.add(autoPollingCheck);
		autoPollingCheck.setBorder(null);
		autoPollingCheck.setMargin(new Insets(0, 0, 0, 0));
		autoPollingCheck.setName("autoPollingChkbx");
		// The 50-pixel strut separates the checkbox from the rate controls, and the later 30-pixel
		// strut separates the rate from the offset.
		autoPollPanel.add(Box.createHorizontalStrut(50));
		everyLabel = new JLabel("every");
		
		autoPollPanel.add(everyLabel);
		autoPollPanel.add(Box.createHorizontalStrut(5));
		pollingRateField = new NumberField();
		pollingRateField.setColumns(4);
		autoPollPanel.add(pollingRateField);
		autoPollPanel.add(Box.createHorizontalStrut(5));
		pollingRateUnitLabel = new JLabel("msec");
		autoPollPanel.add(pollingRateUnitLabel);
		autoPollPanel.add(Box.createHorizontalStrut(30));
		pollOffsetLabel = new JLabel("poll offset");
		autoPollPanel.add(pollOffsetLabel);
		pollOffsetField = new NumberField();
		pollOffsetField.setColumns(4);
		autoPollPanel.add(pollOffsetField);
		autoPollPanel.add(Box.createHorizontalStrut(5));
		pollOffsetUnitLabel = new JLabel("msec");
		autoPollPanel.add(pollOffsetUnitLabel);
		
		JPanel timeoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		// The second polling row holds the skip-execution checkbox, the percent field and its
		// label.
		pollingOptionPaneContentPane.add(timeoutPanel, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		
		skipExecutionCheck = new CheckBoxField("Skip execution if buffer is greater than");
		timeoutPanel.add(skipExecutionCheck);
		skipExecutionCheck.setBorder(null);
		skipExecutionCheck.setMargin(new Insets(0, 0, 0, 0));
		skipExecutionCheck.setName("skipExecPercChkbx");
		timeoutPanel.add(Box.createHorizontalStrut(5));
		queueFullPercentField = new NumberField();
		queueFullPercentField.setColumns(4);
		timeoutPanel.add(queueFullPercentField);
		queueFullLabel = new JLabel("% full");
		
		timeoutPanel.add(queueFullLabel);

		
		// Fills both directions in row 6, so the mapping area stretches with its cell.
		contentPane.add(tagMappingPane, new GridBagConstraints(0, 6, 2, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,	5, 5), 0, 0));
		
		JPanel remoteProjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		// Spans all four columns of the mapping grid so the remote project row sits above every
		// mode row.
		tagMappingPaneContentPane.add(remoteProjectPanel, new GridBagConstraints(0, 0, 4, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 0), 0, 0));
		remoteProjectLabel = new JLabel("Remote Project");
		remoteProjectPanel.add(remoteProjectLabel);
		remoteProjectPanel.add(Box.createHorizontalStrut(5));
		remoteProjectField = new TextFieldBase();
		remoteProjectField.setColumns(15);
		remoteProjectPanel.add(remoteProjectField);
		remoteProjectPanel.add(Box.createHorizontalStrut(10));
		readButton = new JButton("Read");
		remoteProjectPanel.add(readButton);
		remoteProjectPanel.add(Box.createHorizontalStrut(10));
		refreshButton = new JButton("Refresh");
		remoteProjectPanel.add(refreshButton);
		
		JPanel nonArrayTablePanel = new JPanel();
		// A horizontal BoxLayout with both children top-aligned keeps the Non-Array radio level
		// with the top of the table rather than centred on it.
		nonArrayTablePanel.setLayout(new BoxLayout(nonArrayTablePanel,BoxLayout.X_AXIS));
		
		nonArrayRadio = new JRadioButton("Non-Array");
		nonArrayRadio.setAlignmentY(Component.TOP_ALIGNMENT);
		nonArrayTablePanel.add(nonArrayRadio);
		arrayModeGroup.add(nonArrayRadio);
		nonArrayRadio.setBorder(null);
		nonArrayRadio.setMargin(new Insets(0, 0, 0, 0));
		nonArrayRadio.setName("nonArrayOpt");

		nonArrayTablePanel.add(Box.createHorizontalStrut(10));
		
		tableScrollPane = new JScrollPane();
		tableScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		nonArrayTablePanel.add(tableScrollPane);
		// Fixes the viewport's preferred size, so the 15-row table scrolls inside it instead of
		// growing the dialog.
		tableScrollPane.setPreferredSize(new Dimension(360, 160));
		tagMappingPaneContentPane.add(nonArrayTablePanel, new GridBagConstraints(0, 1, 4, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0));
		
		arrayRadio = new JRadioButton("Array");
		// Mapping grid columns are: 0 for the mode radio, 1 for the label, 2 for the tag selector
		// and 3 for extra fields. The Array mode uses rows 2 and 3 and the String mode rows 4 and
		// 5.
		tagMappingPaneContentPane.add(arrayRadio, new GridBagConstraints(0, 2, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0));
		arrayModeGroup.add(arrayRadio);
		arrayRadio.setBorder(null);
		arrayRadio.setMargin(new Insets(0, 0, 0, 0));
		arrayRadio.setName("arrayOpt"); 
		
		arrayThisTagLabel = new JLabel("<html><p align=\"right\">Array Tag of<br>This Project</p></html>");
		arrayThisTagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tagMappingPaneContentPane.add(arrayThisTagLabel, new GridBagConstraints(1, 2, 1, 1, 1D, 0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));

		arrayThisTag = new TagSelectorField();
		tagMappingPaneContentPane.add(arrayThisTag, new GridBagConstraints(2, 2, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));

		arrayRemoteTagLabel = new JLabel("<html><p align=\"right\">Array Tag of<br>Remote Project</p></html>");
		arrayRemoteTagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		
		// Column 3 of row 2 holds the start and end index for this project's array.
		JPanel arrayIndexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		tagMappingPaneContentPane.add(arrayIndexPanel, new GridBagConstraints(3, 2, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		arrayThisStartLabel = new JLabel("Starting Index");

		arrayIndexPanel.add(arrayThisStartLabel);
		
		arrayIndexPanel.add(Box.createHorizontalStrut(5));

		arrayThisStartField = new NumberField();
		arrayIndexPanel.add(arrayThisStartField);
		arrayThisStartField.setColumns(4);
		
		arrayIndexPanel.add(Box.createHorizontalStrut(10));
		arrayThisEndLabel = new JLabel("End Index");
		arrayIndexPanel.add(arrayThisEndLabel);
		
		arrayIndexPanel.add(Box.createHorizontalStrut(5));
		arrayThisEndField = new NumberField();
		arrayIndexPanel.add(arrayThisEndField);
		arrayThisEndField.setColumns(4);

		// GridBagLayout places components by their constraints, so adding this label after the
		// index panel still puts it in column 1 of row 3.
		tagMappingPaneContentPane.add(arrayRemoteTagLabel, new GridBagConstraints(1, 3, 1, 1, 1D, 0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));

		arrayRemoteTag = new TagSelectorField();
		tagMappingPaneContentPane.add(arrayRemoteTag, new GridBagConstraints(2, 3, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		
		// Despite its local name, this panel holds the remote array starting index in column 3 of
		// row 3, next to the remote array tag.
		JPanel stringIndexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		tagMappingPaneContentPane.add(stringIndexPanel, new GridBagConstraints(3, 3, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		arrayRemoteStartLabel = new JLabel("Starting Index");
		stringIndexPanel.add(arrayRemoteStartLabel);
		
		stringIndexPanel.add(Box.createHorizontalStrut(5));
		arrayRemoteStartField = new NumberField();
		stringIndexPanel.add(arrayRemoteStartField);
		arrayRemoteStartField.setColumns(4);
		
		
		stringRadio = new JRadioButton("String");
		tagMappingPaneContentPane.add(stringRadio, new GridBagConstraints(0, 4, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0));
		arrayModeGroup.add(stringRadio);
		
		stringRadio.setBorder(null);
		stringRadio.setMargin(new Insets(0, 0, 0, 0));
		stringRadio.setName("stringOpt");

		stringThisTagLabel = new JLabel("<html><p align=\"right\">String Tag of<br>This Project</p></html>");
		stringThisTagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tagMappingPaneContentPane.add(stringThisTagLabel, new GridBagConstraints(1, 4, 1, 1, 1D, 0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

		stringThisTag = new TagSelectorField();
		tagMappingPaneContentPane.add(stringThisTag, new GridBagConstraints(2, 4, 1, 1, 0D, 0D, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		
		JPanel stringLengthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		tagMappingPaneContentPane.add(stringLengthPanel, new GridBagConstraints(3, 4, 1, 1, 0D, 0D, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		
		
		stringLengthLabel = new JLabel("Number of Characters");
		stringLengthPanel.add(stringLengthLabel);
		
		stringLengthPanel.add(Box.createHorizontalStrut(5));
		stringLengthField = new NumberField(false, new Integer(1), null);
		stringLengthPanel.add(stringLengthField);
		stringLengthField.setColumns(4);
		

		stringRemoteTagLabel = new JLabel("<html><p align=\"right\">String Tag of<br>Remote Project</p></html>");
		stringRemoteTagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The last mapping row uses no bottom inset, so no gap is left below the mapping area.
		tagMappingPaneContentPane.add(stringRemoteTagLabel, new GridBagConstraints(1, 5, 1, 1, 1D, 0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		stringRemoteTag = new TagSelectorField();
		tagMappingPaneContentPane.add(stringRemoteTag, new GridBagConstraints(2, 5, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		
		// The model fixes the table at 15 empty rows and two columns, this project then remote
		// project, matching getOperands(0) and getOperands(1).
		tagTable = new EditableTable();
		tagTable.setModel(new DefaultTableModel(new Object[][] {
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
						{null, null},
					},
					new String[] { "Tags of This Project", "Tags of Remote Project" }
				));
		// Putting the table in the scroll pane's viewport lets the scroll pane show the column
		// headers.
		tableScrollPane.setViewportView(tagTable);

		
		mappingSelector = new InstructionEditorPanel();
		// Both weights are 1, so this is the only content-pane cell that grows in both directions
		// when the dialog is resized.
		contentPane.add(mappingSelector, new GridBagConstraints(0, 7, 2, 1, 1D, 1D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0,
				5), 0, 0));


		// Refresh calls setRemoteMode with false.
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setRemoteMode(false);
			}
		});
		// Read calls setRemoteMode with true; both buttons go through the same path to
		// loadRemoteProject.
		readButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setRemoteMode(true);
			}
		});
	}
}
