/*
 * Swing dialog for editing an EMSG instruction. It lets the user pick a device, a connection and a
 * service, the service, class, instance and attribute IDs, optional input and output data arrays
 * with element counts, and the status-bit and exception-string tags. The constructor builds the
 * layout and binds the tag selectors. It pairs each control with a configuration ID through
 * registerControls, wires the listeners, and then runs the refresh methods in a fixed order. The
 * saved* fields hold a snapshot of the Generic-service values so they can be restored when the
 * user returns to Generic. updateSizeDisplay caches byte totals in inputDataBytes and
 * outputDataBytes, and verify reads them. getElements and getSecondaryElements first erase the tag
 * of any direction whose enable box is off.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_EMSG;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.CheckBoxField;
import unnamed.ConfigItem;
import unnamed.DataCell;
import unnamed.InstructionEditorPanel;
import unnamed.ModuleVerifier;
import unnamed.NumberField;
import unnamed.ItemKind;
import unnamed.PlcManager;
import unnamed.ValueComboBox;
import unnamed.ProjectManager;
import unnamed.StructureChooserPanel;
import unnamed.SwingUiHelper;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.TagUtils;

/**
 * Relies on the inherited tagSource, structure and registerControls, and overrides the verify,
 * getElements and getSecondaryElements hooks of InstructionDialog.
 */
public class AdcInst_EMSG_Editor extends InstructionDialog
{
	/**
	 * The edited instruction cast to its concrete type. It supplies the initial device name and
	 * the attribute ID fallback used when the attribute field is blank.
	 */
	private AdcInst_EMSG emsgInstruction;
	private ValueComboBox deviceNameBox;
	private ValueComboBox connectionNameBox;
	private ValueComboBox serviceNameBox;
	private CheckBoxField enableInputCheck;
	private CheckBoxField enableOutputCheck;
	private CheckBoxField useAttributeIdCheck;
	private InstructionEditorPanel footerPanel;
	private NumberField attributeIdField;
	private NumberField classIdField;
	private NumberField instanceIdField;
	private NumberField inputElementsField;
	private NumberField outputElementsField;
	private NumberField serviceIdField;
	private JLabel completeLabel;
	private JLabel errorLabel;
	private JLabel exceptionLabel;
	private JLabel inProgressLabel;
	private JLabel inputTypeLabel;
	private JLabel inputSizeLabel;
	private JLabel outputTypeLabel;
	private JLabel outputSizeLabel;
	private JLabel successLabel;
	private JLabel timeoutLabel;
	private JPanel inputPanel;
	private JPanel outputPanel;
	private StructureChooserPanel headerPanel;
	private TagSelectorField completeBitSelector;
	private TagSelectorField errorBitSelector;
	private TagSelectorField exceptionStringSelector;
	private TagSelectorField inProgressBitSelector;
	private TagSelectorField inputDataArraySelector;
	private TagSelectorField outputDataArraySelector;
	private TagSelectorField successBitSelector;
	private TagSelectorField timeoutBitSelector;
	private JTextField instanceIdHexField;
	private JTextField attributeIdHexField;
	private JTextField classIdHexField;
	private JTextField serviceIdHexField;
	
	/**
	 * -1 marks "nothing saved". setAttributeIdEnabled tests savedAttributeId against -1 to decide
	 * whether to store or reuse a value.
	 */
	private int savedClassId = -1;
	private int savedAttributeId = -1;
	private int savedServiceId = -1;
	/**
	 * Enable-box states taken with the Generic snapshot and reapplied by refreshServiceFields
	 * whenever Generic is selected again.
	 */
	private boolean savedInputEnabled = false;
	private boolean savedOutputEnabled = false;
	/**
	 * Set once, near the end of the constructor, from the service shown when the dialog opens. If
	 * the dialog opened on Generic, the first Generic refresh keeps the loaded enable boxes
	 * instead of clearing them.
	 */
	private boolean isGenericService = false;
	/**
	 * Becomes true when the user first selects Generic and the snapshot is taken. Nothing in this
	 * class sets it back to false, so every later Generic selection restores that same snapshot.
	 */
	private boolean hasSavedState = false;
	/**
	 * Byte totals last computed by updateSizeDisplay (element size times element count). verify
	 * passes them to verifyDataArray without recomputing them.
	 */
	private int inputDataBytes = 0;
	private int outputDataBytes = 0;
	
	/**
	 * FocusListener that recomputes the data sizes when a data array selector or element count field
	 * permanently loses the focus
	 */
	FocusListener focusListener = new FocusListener()
	{

		// Focus moving to a JButton is ignored, as is a temporary focus change, so only a real
		// move to another field triggers a recompute.
		@Override
		public void focusLost(FocusEvent e)
		{

			// detect if the focus change was permenant (user put focus in some other text box or similar),
			// but not if temporary (like when a popup menu is displayed)
			if (!e.isTemporary() && ((e.getOppositeComponent() instanceof JButton) == false))
			{
				// A parent of type DataCell means the focus left the text part of a tag selector.
				// The cell is compared with each data array selector's text field to decide which
				// side to recompute.
				Component source = e.getComponent();
				if (source.getParent() instanceof DataCell)
				{
					DataCell dc = (DataCell)source.getParent();
					if (dc.equals(inputDataArraySelector.getTextField()))
					{
						onArrayTagChanged(inputDataArraySelector);
					}
					else if (dc.equals(outputDataArraySelector.getTextField()))
					{
						onArrayTagChanged(outputDataArraySelector);
					}
				}
				else
				{
					// Focus left a field outside a TagSelector, so refresh both sizes
					refreshSizes();
				}
			}

		}

		@Override
		public void focusGained(FocusEvent e)
		{
		}

	};

	/**
	 * Every edit in any of the four ID fields rewrites all four hex readouts through
	 * updateHexFields. All three document callbacks behave the same.
	 */
	DocumentListener hexUpdateListener = new DocumentListener()
	{

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			updateHexFields();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			updateHexFields();
		}

		@Override
		public void changedUpdate(DocumentEvent e)
		{
			updateHexFields();
		}

	};

	/**
	 * The order matters: every control is null until initComponents runs. Listeners are added only
	 * after registerControls, and the refresh calls at the end need the listeners and field limits
	 * in place.
	 */
	public AdcInst_EMSG_Editor(Frame owner, AdcInstruction inst)
	{
		super(owner, inst);

		emsgInstruction = (AdcInst_EMSG)inst;

		initComponents();

		// Bind the footer
		footerPanel.bindToEditor(this);

		// bind tag selectors to given datatypes with custom filter
		TagFilter tf = new TagFilter(ItemKind.NUMBER_1D);
		// One filter object is shared by both data array selectors. A new filter is then created
		// for the status bits, so changing one does not affect the other group.
		tf.setAllowElements(false);
		inputDataArraySelector.bind(tagSource, tf);
		inputDataArraySelector.setName("Input Data Array");
		outputDataArraySelector.bind(tagSource, tf);
		outputDataArraySelector.setName("Output Data Array");

		tf = new TagFilter(ItemKind.BOOLEAN_OUT);
		tf.setAllowBits(false);
		inProgressBitSelector.bind(tagSource, tf);
		inProgressBitSelector.setName("In Progress");
		inProgressBitSelector.setLabel("InProgress");
		completeBitSelector.bind(tagSource, tf);
		completeBitSelector.setName("Complete");
		completeBitSelector.setLabel("Complete");
		successBitSelector.bind(tagSource, tf);
		successBitSelector.setName("Success");
		successBitSelector.setLabel("Success");
		errorBitSelector.bind(tagSource, tf);
		errorBitSelector.setName("Error");
		errorBitSelector.setLabel("Error");
		timeoutBitSelector.bind(tagSource, tf);
		timeoutBitSelector.setName("Timeout");
		timeoutBitSelector.setLabel("Timeout");

		// Special tag selector for .EX Response
		exceptionStringSelector.bind(tagSource, new TagFilter(ItemKind.STRING_OUT));
		exceptionStringSelector.setName("Exception Response String");
		exceptionStringSelector.setLabel("ExcResponse");

		// When no device is configured, a single placeholder entry is shown so the box is never
		// empty.
		List<String> deviceNames = ProjectManager.getEIPDeviceNames();
		if (deviceNames.size() != 0)
		{
			deviceNameBox.setItems(deviceNames);
		}
		else
		{
			List<String> error = new ArrayList<String>();
			error.add("No E/IP Devices Configured");
			deviceNameBox.setItems(error);
		}
		// Choosing another device rebuilds the connection list and keeps the current connection if
		// the new list contains it.
		deviceNameBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ValueComboBox source = (ValueComboBox)e.getSource();
				onDeviceChanged(source.getSelectedName());
			}
		});
		// The connection list is built from the device name stored in the instruction, not from
		// the combo box, before registerControls runs.
		reloadConnections(emsgInstruction.getDeviceName(), false); // initial setup of connections to match device name chosen

		// These exact strings are compared in computeServiceId, refreshServiceFields and
		// getMaxMessageBytes, so any change to the wording must be made in all of them.
		serviceNameBox.setItems(Arrays.asList("Assy:Get Single Attribute",
							"Assy:Set Single Attribute",
							"Generic"));

		// indexes the relationship between the selectors and configuration values to be processed and loaded, the first
		// array holds the ID Strings, the second the matching controls
		Object[][] values = new Object[][] {
				{"Comment", "ServiceId", "ClassId", "InstanceId", "AttributeId", "InputElements", "DeviceName", "ConnectionName", "ServiceName", "InputDataArray",
						"TimeoutBit", "BusyBit", "CompleteBit", "SuccessBit", "ErrorBit", "ErrorString",
						"OutputDataArray", "OutputElements", "InputEnable", "OutputEnable", "UseAttributeId"},
				{footerPanel, serviceIdField, classIdField, instanceIdField, attributeIdField, inputElementsField, deviceNameBox, connectionNameBox, serviceNameBox,
						inputDataArraySelector,
						timeoutBitSelector, inProgressBitSelector, completeBitSelector, successBitSelector, errorBitSelector,
						exceptionStringSelector,
						outputDataArraySelector, outputElementsField, enableInputCheck, enableOutputCheck, useAttributeIdCheck} };
		// Index i of the ID row pairs with index i of the control row. Both rows hold 21 entries
		// and must stay the same length and order. For example, "BusyBit" pairs with
		// inProgressBitSelector and "ErrorString" with exceptionStringSelector.
		populateTable(values);

		// Setup some listeners
		serviceNameBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A service change made by the user passes saveState true, which is the only path
				// that can take the Generic snapshot.
				onServiceChanged();
			}
		});

		inputDataArraySelector.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Choosing a tag through the selector updates the datatype and byte-size readouts
				// at once. Typing a name by hand is covered by the focus listener instead.
				refreshInputSize();
			}
		});

		outputDataArraySelector.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				refreshOutputSize();
			}
		});

		enableInputCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Passing self as false enables or disables the panel's other children but leaves
				// the checkbox and border alone, so the box stays clickable after it is unchecked.
				setInputPanelEnabled(enableInputCheck.isSelected(), false);
			}
		});
		enableOutputCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setOutputPanelEnabled(enableOutputCheck.isSelected(), false);
			}
		});
		useAttributeIdCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Unchecking stores the current attribute ID and blanks the field. Checking it
				// again restores the stored value.
				setAttributeIdEnabled(useAttributeIdCheck.isSelected());
			}
		});

		SwingUiHelper.syncForegroundWithEnabled(exceptionLabel);
		connectionNameBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Switching between "Unconnected MSG" and a named connection turns the four
				// status-bit selectors on or off.
				updateBitsEnabled();
			}
		});
		// Read after registerControls, so it reflects the service loaded from the instruction.
		isGenericService = serviceNameBox.getSelectedName().equals("Generic");
		// Runs after registerControls, so loading the values does not fire the hex or size
		// document listeners.
		setupFieldLimitsAndListeners();
		refreshSizes();
		setAttributeIdEnabled(useAttributeIdCheck.isSelected());
		// Passing false means opening the dialog never takes the Generic snapshot; hasSavedState
		// stays false until the user changes the service.
		refreshServiceFields(false);
		structure.setValues(HtmlUtil.getHTMLTagMap());
		// Sizes the dialog only after all labels, including the hex readouts and size labels, hold
		// their first text.
		pack();
	}

	private void setupFieldLimitsAndListeners()
	{
		// Only allow non-negative numbers
		Integer min = new Integer(0);
		// Service ID is limited to 0 to 255. Class, instance and attribute IDs are limited to 0 to
		// 65535. The two element-count fields get no limits here.
		serviceIdField.setMin(min);
		classIdField.setMin(min);
		instanceIdField.setMin(min);
		attributeIdField.setMin(min);

		// set maximums of values
		Integer max = new Integer(255);
		serviceIdField.setMax(max);
		max = new Integer(65535);
		classIdField.setMax(max);
		instanceIdField.setMax(max);
		attributeIdField.setMax(max);

		// Display hex
		serviceIdField.getDocument().addDocumentListener(hexUpdateListener);
		classIdField.getDocument().addDocumentListener(hexUpdateListener);
		instanceIdField.getDocument().addDocumentListener(hexUpdateListener);
		attributeIdField.getDocument().addDocumentListener(hexUpdateListener);

		// determine overall byte sizes
		inputElementsField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				refreshInputSize();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				refreshInputSize();
			}

			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				refreshInputSize();
			}
			
		});
		// Both the selector and the count field share the focus listener, which tells them apart
		// by the DataCell parent check.
		inputDataArraySelector.addFocusListener(focusListener);
		inputElementsField.addFocusListener(focusListener);
		outputElementsField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				refreshOutputSize();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				refreshOutputSize();
			}

			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				refreshOutputSize();
			}
			
		});
		outputDataArraySelector.addFocusListener(focusListener);
		outputElementsField.addFocusListener(focusListener);
	}

	/**
	 * When enabled, shows the saved value if one exists, otherwise the instruction's attribute ID.
	 * Without a Generic snapshot it then forgets the saved value. When disabled, it stores the
	 * current value only if nothing is saved yet, then blanks the field. Example: the field shows
	 * 7 and the box is unchecked, so savedAttributeId becomes 7 and the field goes blank; checking
	 * it again shows 7 and resets savedAttributeId to -1.
	 */
	private void setAttributeIdEnabled(boolean val)
	{
		if (val)
		{
			attributeIdField.setCurrentValue(savedAttributeId != -1 ? savedAttributeId : emsgInstruction.getAttributeId());
			attributeIdField.setEnabled(true);
			if (!hasSavedState)
			{
				// Keeping the value while a snapshot exists lets a later Generic selection restore
				// it.
				savedAttributeId = -1;
			}
		}
		else
		{
			if (savedAttributeId == -1)
			{
				savedAttributeId = (int)attributeIdField.getValue();
			}
			attributeIdField.setCurrentValue(null);
			attributeIdField.setEnabled(false);
		}
	}

	/**
	 * Starts from the field value, raising zero or negative values to 1, then overrides it for the
	 * named services: Get Single Attribute gives 14 and Set Single Attribute gives 16. Its only
	 * caller runs it for the named services, so there the result is always 14 or 16.
	 */
	private int computeServiceId(String val)
	{
		Object obj = serviceIdField.getValue();
		int servId = (int)obj;

		if (servId <= 0)
		{
			servId = 1;
		}

		// Override the text in the field, if appropriate
		if (val.equals("Assy:Get Single Attribute"))
		{
			servId = 14;
		}
		else if (val.equals("Assy:Set Single Attribute"))
		{
			servId = 16;
		}

		return servId;
	}

	/**
	 * Works on direct children only; components inside nested panels are not reached. Checkboxes
	 * change only when self is true, so an enable box can stay usable while the rest of its panel
	 * is greyed out. When self is true, the panel and its border highlight change too.
	 */
	private void setPanelEnabled(JPanel panel, boolean val, boolean self)
	{
		if (panel != null)
		{
			// Iterate through all child components
			Component[] children = panel.getComponents();
			for (Component c : children)
			{
				// Make sure checkboxes hold state in display
				if (c instanceof JCheckBox)
				{
					if (self)
					{
						c.setEnabled(val);
					}
				}
				else
				{
					c.setEnabled(val);
				}
			}
			// Update panel itself
			if (self)
			{
				panel.setEnabled(val);

				SwingUiHelper.setBorderHighlight(panel.getBorder(), val);
			}
		}
	}

	private void setInputPanelEnabled(boolean val, boolean self)
	{
		setPanelEnabled(inputPanel, val, self);
	}

	private void setOutputPanelEnabled(boolean val, boolean self)
	{
		setPanelEnabled(outputPanel, val, self);
	}

	/**
	 * Only "Unconnected MSG" enables the InProgress, Complete, Success and Timeout selectors and
	 * their labels. The Error and exception-string selectors are never touched here. With no
	 * selection, nothing changes.
	 */
	private void updateBitsEnabled()
	{
		String connSelected = connectionNameBox.getSelectedName();
		if (connSelected != null)
		{
			boolean unconnected = connSelected.equals("Unconnected MSG");
			inProgressBitSelector.setEnabled(unconnected);
			inProgressLabel.setEnabled(unconnected);
			completeBitSelector.setEnabled(unconnected);
			completeLabel.setEnabled(unconnected);
			successBitSelector.setEnabled(unconnected);
			successLabel.setEnabled(unconnected);
			timeoutBitSelector.setEnabled(unconnected);
			timeoutLabel.setEnabled(unconnected);
		}
	}

	private void onServiceChanged()
	{
		refreshServiceFields(true);
	}

	/**
	 * Fills the ID fields and panel states for the selected service. Each ID comes from one of
	 * three sources. For a named service the value is fixed: service from computeServiceId, class
	 * 4, attribute 3, and the field is locked. For Generic with a snapshot, the snapshot value is
	 * used. For Generic without one, the field's current value is kept. Example: choosing Set
	 * Single Attribute yields 16, 4 and 3, output on and input off.
	 */
	private void refreshServiceFields(boolean saveState)
	{
		int servId;
		int classId;
		int attribId;
		String val = serviceNameBox.getSelectedName();
		boolean manualService = val.equals("Generic");

		// Grab current bottom selections if user used it last
		if (manualService && saveState && !hasSavedState)
		{
			savedClassId = (int)classIdField.getValue();
			savedServiceId = (int)serviceIdField.getValue();
			savedInputEnabled = enableInputCheck.isSelected();
			savedOutputEnabled = enableOutputCheck.isSelected();
			// The attribute field is blank when Use Attribute ID is off. Unboxing its null value
			// throws NullPointerException, so the instruction's attribute ID is used instead.
			try
			{
				savedAttributeId = (int)attributeIdField.getValue();
			}
			catch (NullPointerException e1)
			{
				savedAttributeId = emsgInstruction.getAttributeId();
			}
			// The snapshot holds whatever the ID fields and enable boxes show at the moment of the
			// first user switch to Generic.
			hasSavedState = true;
		}

		// Set fields to retrieved from save of instruction
		serviceIdField.setEnabled(manualService);
		// Named service: the fixed ID. Generic with a snapshot: the snapshot. Otherwise: the
		// current field value written back unchanged.
		servId = !manualService ? computeServiceId(val) : hasSavedState ? savedServiceId : (int)serviceIdField.getValue();
		serviceIdField.setCurrentValue(servId);

		classId = !manualService ? 4 : hasSavedState ? savedClassId : (int)classIdField.getValue();
		classIdField.setEnabled(manualService);
		classIdField.setCurrentValue(classId);

		// A blank attribute field under Generic without a snapshot falls back to 3.
		attribId = !manualService ? 3 : hasSavedState ? savedAttributeId : (Integer)attributeIdField.getValue() != null ? (int)attributeIdField.getValue() : 3;
		attributeIdField.setEnabled(manualService);
		attributeIdField.setCurrentValue(attribId);

		// Brings the four hex readouts in line with the values just written.
		updateHexFields();

		if (manualService)
		{
			useAttributeIdCheck.setEnabled(true);
			
			// Both panels, their borders and their checkboxes are fully enabled first. Then the
			// contents are narrowed to match each box's state.
			setInputPanelEnabled(true, true);
			setOutputPanelEnabled(true, true);
			
			// Enable panels after they were initially disabled
			enableInputCheck.setSelected(hasSavedState ? savedInputEnabled : isGenericService ? enableInputCheck.isSelected() : false);
			enableOutputCheck.setSelected(hasSavedState ? savedOutputEnabled : isGenericService ? enableOutputCheck.isSelected() : false);

			setInputPanelEnabled(enableInputCheck.isSelected(), false);
			setOutputPanelEnabled(enableOutputCheck.isSelected(), false);
			setAttributeIdEnabled(useAttributeIdCheck.isSelected());
		}
		else
		{
			// Re-reads the ID just written, 14 or 16. 0xE is 14 (Get Single Attribute): input on
			// and output off. 0x10 is 16 (Set Single Attribute): the reverse. In both cases Use
			// Attribute ID is forced on and all three boxes are locked.
			servId = (int)serviceIdField.getValue();
			if (servId == 0xE)
			{
				setInputPanelEnabled(true, true);
				setOutputPanelEnabled(false, true);
				useAttributeIdCheck.setSelected(true);
				useAttributeIdCheck.setEnabled(false);
				enableInputCheck.setSelected(true);
				enableInputCheck.setEnabled(false);
				enableOutputCheck.setSelected(false);
				enableOutputCheck.setEnabled(false);
			}
			else if (servId == 0x10)
			{
				setInputPanelEnabled(false, true);
				setOutputPanelEnabled(true, true);
				useAttributeIdCheck.setSelected(true);
				useAttributeIdCheck.setEnabled(false);
				enableInputCheck.setSelected(false);
				enableInputCheck.setEnabled(false);
				enableOutputCheck.setSelected(true);
				enableOutputCheck.setEnabled(false);
			}
		}
		// Runs last so the status bits follow the connection, whatever the service branch did.
		updateBitsEnabled();
	}

	/**
	 * Builds a ModuleVerifier over this one selector and updates sizes only if it reports valid.
	 * An invalid tag leaves the previous readouts in place. The side is chosen by the selector
	 * label.
	 */
	private void onArrayTagChanged(TagSelectorField selector)
	{
		if (selector != null)
		{
			// Validate selector
			ModuleVerifier vm = new ModuleVerifier(null, Arrays.asList((ConfigItem)selector), null);
			if (vm != null && vm.verify(true, false))
			{
				String elemName = selector.getLabel();

				// Update the pertinent fields
				if (elemName.equals("Input Data Array"))
				{
					updateSizeDisplay(selector, inputElementsField);
				}
				else if (elemName.equals("Output Data Array"))
				{
					updateSizeDisplay(selector, outputElementsField);
				}
			}
		}
	}

	/**
	 * Bytes per element: 4 by default, 2 for a tag TagUtils treats as integer, 1 for a byte
	 * datatype. The integer test runs first, so a tag passing both tests counts as 2.
	 */
	private int getElementByteSize(AdcAbstractTag at)
	{
		// We'll assume the size is calculated from the data size of a DINT unless overridden below
		int size = 0x04;
		if (TagUtils.isIntegerTag(at))
		{
			size = 0x02;
		}
		else if (TagUtils.isByteType(at.getDataType()))
		{
			size = 0x01;
		}
		return size;
	}

	private void refreshInputSize()
	{
		updateSizeDisplay(inputDataArraySelector, inputElementsField);
	}

	private void refreshOutputSize()
	{
		updateSizeDisplay(outputDataArraySelector, outputElementsField);
	}

	private void refreshSizes()
	{
		refreshInputSize();
		refreshOutputSize();
	}

	/**
	 * Byte total equals element size times the parsed count. For example, an integer tag with
	 * count 10 gives 2 * 10 = 20. A missing tag gives type "-----" and 0 bytes. A blank or
	 * unparsable count also gives 0. The result is stored only when the selector label is exactly
	 * "Input Data Array" or "Output Data Array"; any other label changes nothing.
	 */
	private void updateSizeDisplay(TagSelectorField selector, NumberField size)
	{
		String type = "-----";
		int sizeInBytes = 0;
		// A null selector leaves dataOp null and the label empty, so neither side is updated.
		AdcDataOperand dataOp =  (AdcDataOperand)(selector != null ? selector.getValue() : null);
		String arrayName = selector != null ? selector.getLabel() : "";

		// Compute sizes based on given info
		if (dataOp != null)
		{
			AdcAbstractTag at = (AdcAbstractTag)dataOp.getData();
			type = TagUtils.getCleanDisplayTypeName(at.getDataType());
			int elemSize = getElementByteSize(at);
			sizeInBytes = elemSize * parseElementCount(size);
		}

		// Note any pertinent info to the fields
		if (arrayName.equals("Input Data Array"))
		{
			inputDataBytes = sizeInBytes;
			inputTypeLabel.setText(type);
			inputSizeLabel.setText(""+sizeInBytes);
		}
		else if (arrayName.equals("Output Data Array"))
		{
			outputDataBytes = sizeInBytes;
			outputTypeLabel.setText(type);
			outputSizeLabel.setText(""+sizeInBytes);
		}
	}

	/**
	 * A null value becomes a single space so the readout clears. Otherwise the value must be an
	 * Integer. For example, 14 gives "( 0xE )" and 255 gives "( 0xFF )".
	 */
	private String toHexText(Object obj)
	{
		String str = " ";
		if (obj != null)
		{
			str = "( 0x" + Integer.toHexString((Integer)obj).toUpperCase() + " )";
		}
		return str;
	}

	private void updateHexFields()
	{
		serviceIdHexField.setText(toHexText(serviceIdField.getValue()));
		classIdHexField.setText(toHexText(classIdField.getValue()));
		attributeIdHexField.setText(toHexText(attributeIdField.getValue()));
		instanceIdHexField.setText(toHexText(instanceIdField.getValue()));
	}

	private void onDeviceChanged(String deviceName)
	{
		reloadConnections(deviceName, true);
	}

	/**
	 * The list always starts with "Unconnected MSG", followed by the device's connection names.
	 * The previous selection is kept when possible. With no previous selection, or when selecting
	 * it throws, "Unconnected MSG" is chosen.
	 */
	private void reloadConnections(String deviceName, boolean textOnly)
	{
		// Taken before setItems replaces the entries, since that may drop or change the selection.
		String tempName = connectionNameBox.getSelectedName();
		ArrayList<String> strings = new ArrayList<String>();
		strings.add("Unconnected MSG");
		strings.addAll(ProjectManager.getConnectionNames(deviceName));
		connectionNameBox.setItems(strings);
		try
		{
			if (tempName != null)
			{
				connectionNameBox.setSelectedName(tempName);
			}
			else
			{
				connectionNameBox.setSelectedName("Unconnected MSG");
			}
		}
		catch (Exception e)
		{
			connectionNameBox.setSelectedName("Unconnected MSG");
		}
	}

	/**
	 * Erases the tag of each direction whose enable box is off. A tag chosen while its panel was
	 * disabled is lost once getElements or getSecondaryElements runs.
	 */
	private void clearUnusedSelectors()
	{
		if (!enableInputCheck.isSelected())
		{
			inputDataArraySelector.setValue((Object)null);
		}
		if (!enableOutputCheck.isSelected())
		{
			outputDataArraySelector.setValue((Object)null);
		}
	}

	/**
	 * The six status selectors are always returned, even when disabled because a connection is
	 * chosen. The data array selectors are returned only for enabled directions, after
	 * clearUnusedSelectors.
	 */
	@Override
	public Collection<ConfigItem> getElements()
	{
		ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();
		clearUnusedSelectors();
		items.add(inProgressBitSelector);
		items.add(completeBitSelector);
		items.add(successBitSelector);
		items.add(timeoutBitSelector);
		items.add(errorBitSelector);
		items.add(exceptionStringSelector);
		if (enableInputCheck.isSelected())
		{
			items.add(inputDataArraySelector);
		}
		if (enableOutputCheck.isSelected())
		{
			items.add(outputDataArraySelector);
		}
		return items;
	}

	/**
	 * Returns the same enabled data array selectors as the tail of getElements, also clearing the
	 * disabled ones first.
	 */
	@Override
	protected Collection<ConfigItem> getSecondaryElements()
	{
		ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();
		clearUnusedSelectors();
		if (enableInputCheck.isSelected())
		{
			items.add(inputDataArraySelector);
		}
		if (enableOutputCheck.isSelected())
		{
			items.add(outputDataArraySelector);
		}
		return items;
	}

	/**
	 * The unconnected message limit is 500 bytes. A connected message allows 480, or 476 when the
	 * matching message on the selected device has routing enabled. Every service branch yields the
	 * same number. Note that the local called device holds the connection name.
	 */
	private int getMaxMessageBytes()
	{
		// How many bytes does the message need for the protocol to work
		int maxBytes = 500;

		// get the service and connection names
		String service = serviceNameBox.getSelectedName();
		String device = connectionNameBox.getSelectedName();

		boolean routable = false;

		// Unconnected messages allow the full size
		if (device.equals("Unconnected MSG"))
		{
			if (service.equals("Assy:Set Single Attribute"))
			{
				maxBytes = 500;
			}
			else if (service.equals("Assy:Get Single Attribute"))
			{
				maxBytes = 500;
			}
			else // Generic Service
			{
				maxBytes = 500;
			}
		}
		else
		{
			// Grab the routing flag of the connected message
			AdcEthernetIPDevice eipDev = PlcManager.getPlc().getEIPDevice(deviceNameBox.getSelectedName());
			if (eipDev != null && eipDev instanceof AdcEthernetIPClient)
			{
				ArrayList<AdcEthernetIPMessage> messages = ((AdcEthernetIPClient)eipDev).getMessages();
				if (messages != null && !messages.isEmpty())
				{
					for (AdcEthernetIPMessage eipMessage : messages)
					{
						if (eipMessage.getName().equals(device))
						{
							routable = eipMessage.getRoutingEnable();
							break;
						}
					}
				}
			}

			if (service.equals("Assy:Set Single Attribute"))
			{
				maxBytes = 480;
			}
			else if (service.equals("Assy:Get Single Attribute"))
			{
				maxBytes = 480;
			}
			else // Generic Service
			{
				maxBytes = 480;
			}

			// Routing takes 4 bytes of the payload
			if (routable)
			{
				maxBytes -= 4;
			}
		}
		return maxBytes;
	}

	/**
	 * Checks run in order: the operand exists, its tag is an AdcTag array, the count is above 0,
	 * and the byte total fits getMaxMessageBytes. Each failure shows an error dialog and returns
	 * false. A count above the array's column count only warns and still passes. Example: a routed
	 * connection with 120 four-byte elements gives 480 > 476, so it fails.
	 */
	private boolean verifyDataArray(String name, AdcDataOperand op, int byteSize, int arrayCount)
	{
		boolean ok = false;

		if (op != null)
		{
			AdcAbstractTag at = op.getTag();
			if (at instanceof AdcTag && at.isArrayTag())
			{
				// The column count is taken as the number of elements the array can hold.
				int arraySize = ((AdcTag)at).getNumCols();

				if (arrayCount > 0)
				{
					// Message connections have a maximum amount of bytes to send to the board
					int maxBytes = getMaxMessageBytes();

					if (byteSize <= maxBytes)
					{
						if (arrayCount > arraySize)
						{
							JOptionPane.showMessageDialog(this,
								"The " + name + " Data Array tag size needs to be increased to at least " + arrayCount + " elements hold all the data.",
								"Warning", JOptionPane.WARNING_MESSAGE);
						}
						ok = true;
					}
					else
					{
						JOptionPane.showMessageDialog(this,
								"The number of " + name.toLowerCase() + " data bytes, " + byteSize + ", exceeds the maximum allowed number of " + maxBytes + ".",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Their MUST be at least 1 " + name + " element defined.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(this, "The " + name + " Data Array is not a valid array tag.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, "The " + name + " Data Array tag must be defined.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return ok;
	}

	private int parseElementCount(NumberField field)
	{
		try
		{
			return Integer.parseInt(field.getText());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	/**
	 * With neither direction enabled, the result is true. With one enabled, it is that side's
	 * result. With both enabled, it is the AND of the two, so a failed input check survives a
	 * passing output check. Both sides are checked even if the first fails, so two dialogs may
	 * appear.
	 */
	@Override
	protected boolean verify()
	{
		boolean verified = !enableInputCheck.isSelected() && !enableOutputCheck.isSelected();

		// Determine max bytes allowed for this message
		if (enableInputCheck.isSelected())
		{
			verified = verifyDataArray("Input", (AdcDataOperand)inputDataArraySelector.getValue(), inputDataBytes, parseElementCount(inputElementsField));
		}
		if (enableOutputCheck.isSelected())
		{
			boolean outputOk = verifyDataArray("Output", (AdcDataOperand)outputDataArraySelector.getValue(), outputDataBytes, parseElementCount(outputElementsField));
			// Keep a failed input check from being overwritten
			verified = enableInputCheck.isSelected() ? verified && outputOk : outputOk;
		}

		return verified;
	}

	/**
	 * Content grid: row 0 is the header. Rows 1 to 3 hold device, connection and service in
	 * columns 0 and 1, with the status-bit panel in column 2 spanning rows 1 to 4. Row 4 holds the
	 * IDs panel, rows 5 and 6 the input and output panels, and row 7 the footer. Each brace block
	 * scopes its own locals.
	 */
	private void initComponents()
	{
		{
			this.getContentPane().setLayout(new GridBagLayout());
		}
		{
			headerPanel = new StructureChooserPanel(this);
			getContentPane().add(headerPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 5), 0, 0));
		}
		{
			JLabel lblDeviceName = new JLabel("Device Name");
			lblDeviceName.setHorizontalAlignment(SwingConstants.RIGHT);
			getContentPane().add(lblDeviceName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			deviceNameBox = new ValueComboBox();
			deviceNameBox.setName("cbDeviceName");
			getContentPane().add(deviceNameBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			JPanel bitsPanel = new JPanel(new GridBagLayout());
			{
				inProgressLabel = new JLabel("In Progress");
				bitsPanel.add(inProgressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				inProgressBitSelector = new TagSelectorField();
				bitsPanel.add(inProgressBitSelector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				completeLabel = new JLabel("Complete");
				bitsPanel.add(completeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				completeBitSelector = new TagSelectorField();
				bitsPanel.add(completeBitSelector, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				successLabel = new JLabel("Success");
				bitsPanel.add(successLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				successBitSelector = new TagSelectorField();
				bitsPanel.add(successBitSelector, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				errorLabel = new JLabel("Error");
				bitsPanel.add(errorLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				errorBitSelector = new TagSelectorField();
				bitsPanel.add(errorBitSelector, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				timeoutLabel = new JLabel("Timeout");
				bitsPanel.add(timeoutLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				timeoutBitSelector = new TagSelectorField();
				bitsPanel.add(timeoutBitSelector, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				exceptionLabel = new JLabel("<html><p align=\"right\">Exception<br>Response String");
				bitsPanel.add(exceptionLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				exceptionStringSelector = new TagSelectorField();
				bitsPanel.add(exceptionStringSelector, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
			// A grid height of 4 lets the bits panel sit beside the three selector rows and the
			// IDs panel.
			getContentPane().add(bitsPanel, new GridBagConstraints(2, 1, 1, 4, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
		}
		{
			JLabel lblConnectionName = new JLabel("Connection");
			lblConnectionName.setHorizontalAlignment(SwingConstants.RIGHT);
			getContentPane().add(lblConnectionName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			connectionNameBox = new ValueComboBox();
			connectionNameBox.setName("cbConnectionName");
			getContentPane().add(connectionNameBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			JLabel lblServiceName = new JLabel("Service");
			lblServiceName.setHorizontalAlignment(SwingConstants.RIGHT);
			getContentPane().add(lblServiceName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			serviceNameBox = new ValueComboBox();
			serviceNameBox.setName("cbServiceName");
			getContentPane().add(serviceNameBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			GridBagLayout idsPanelLayout = new GridBagLayout();
			// Only the third column, holding the hex readouts, takes extra width.
			idsPanelLayout.columnWeights = new double[] {0, 0, 1};
			JPanel idsPanel = new JPanel(idsPanelLayout);
			{
				JLabel lblServiceId = new JLabel("Service ID");
				idsPanel.add(lblServiceId, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
				lblServiceId.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				serviceIdField = new NumberField();
				idsPanel.add(serviceIdField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				serviceIdHexField = new JTextField();
				serviceIdHexField.setEditable(false);
				serviceIdHexField.setBorder(null);
				GridBagConstraints gbc_serviceIdHexField = new GridBagConstraints();
				gbc_serviceIdHexField.insets = new Insets(0, 0, 5, 0);
				gbc_serviceIdHexField.fill = GridBagConstraints.HORIZONTAL;
				gbc_serviceIdHexField.gridx = 2;
				gbc_serviceIdHexField.gridy = 0;
				idsPanel.add(serviceIdHexField, gbc_serviceIdHexField);
				serviceIdHexField.setColumns(10);
			}
			{
				JLabel lblClassId = new JLabel("Class ID");
				idsPanel.add(lblClassId, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
				lblClassId.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				classIdField = new NumberField();
				idsPanel.add(classIdField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				classIdHexField = new JTextField();
				classIdHexField.setEditable(false);
				classIdHexField.setBorder(null);
				GridBagConstraints gbc_classIdHexField = new GridBagConstraints();
				gbc_classIdHexField.insets = new Insets(0, 0, 5, 0);
				gbc_classIdHexField.fill = GridBagConstraints.HORIZONTAL;
				gbc_classIdHexField.gridx = 2;
				gbc_classIdHexField.gridy = 1;
				idsPanel.add(classIdHexField, gbc_classIdHexField);
				classIdHexField.setColumns(10);
			}
			{
				useAttributeIdCheck = new CheckBoxField("Use Attribute ID");
				idsPanel.add(useAttributeIdCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
				useAttributeIdCheck.setHorizontalAlignment(SwingConstants.RIGHT);
				useAttributeIdCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
			}
			{
				attributeIdField = new NumberField(true, null, null);
				idsPanel.add(attributeIdField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				attributeIdHexField = new JTextField();
				attributeIdHexField.setEditable(false);
				attributeIdHexField.setBorder(null);
				GridBagConstraints gbc_attributeIdHexField = new GridBagConstraints();
				gbc_attributeIdHexField.insets = new Insets(0, 0, 5, 0);
				gbc_attributeIdHexField.fill = GridBagConstraints.HORIZONTAL;
				gbc_attributeIdHexField.gridx = 2;
				gbc_attributeIdHexField.gridy = 2;
				idsPanel.add(attributeIdHexField, gbc_attributeIdHexField);
				attributeIdHexField.setColumns(10);
			}
			{
				JLabel lblInstanceId = new JLabel("Instance ID");
				idsPanel.add(lblInstanceId, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
				lblInstanceId.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			{
				instanceIdField = new NumberField();
				idsPanel.add(instanceIdField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			}
			// The IDs panel is placed before its last hex readout is created. That readout is
			// added to the panel afterwards.
			getContentPane().add(idsPanel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			{
				instanceIdHexField = new JTextField();
				instanceIdHexField.setEditable(false);
				instanceIdHexField.setBorder(null);
				GridBagConstraints gbc_instanceIdHexField = new GridBagConstraints();
				gbc_instanceIdHexField.fill = GridBagConstraints.HORIZONTAL;
				gbc_instanceIdHexField.gridx = 2;
				gbc_instanceIdHexField.gridy = 3;
				idsPanel.add(instanceIdHexField, gbc_instanceIdHexField);
				instanceIdHexField.setColumns(10);
			}
		}
		{
			inputPanel = new JPanel(new GridBagLayout());
			// setPanelEnabled highlights this border through SwingUiHelper when the panel is fully
			// enabled or disabled.
			inputPanel.setBorder(new CompoundBorder(
			new TitledBorder(UIManager.getBorder("TitledBorder.border"), "T->O (INPUT)", TitledBorder.LEADING, TitledBorder.TOP, null, null),
					new EmptyBorder(10, 10, 10, 10)));
			{
				enableInputCheck = new CheckBoxField("Enable Input");
				inputPanel.add(enableInputCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				JLabel inputDatatypeLabel = new JLabel("Datatype:");
				inputDatatypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				inputPanel.add(inputDatatypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				// The "<T>" and "<S>" placeholders are replaced when the constructor calls
				// refreshSizes.
				inputTypeLabel = new JLabel("<T>");
				inputTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
				inputTypeLabel.setHorizontalTextPosition(SwingConstants.LEADING);
				inputPanel.add(inputTypeLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				JLabel inputDataArrayLabel = new JLabel("Data Array");
				inputDataArrayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				inputPanel.add(inputDataArrayLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				inputDataArraySelector = new TagSelectorField();
				// This empty name is replaced with "Input Data Array" in the constructor.
				inputDataArraySelector.setName("");
				inputPanel.add(inputDataArraySelector, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				// This local shadows the inputSizeLabel field inside the block. The field itself
				// is assigned in the next block, and only that one is updated with sizes.
				JLabel inputSizeLabel = new JLabel("Message Size (bytes):");
				inputSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				inputPanel.add(inputSizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				inputSizeLabel = new JLabel("<S>");
				inputSizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
				inputSizeLabel.setHorizontalTextPosition(SwingConstants.LEADING);
				inputPanel.add(inputSizeLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				JLabel inputElementsLabel = new JLabel("Number Elements");
				inputElementsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				inputPanel.add(inputElementsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				inputElementsField = new NumberField();
				inputPanel.add(inputElementsField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
			this.getContentPane().add(inputPanel, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			outputPanel = new JPanel(new GridBagLayout());
			outputPanel.setBorder(new CompoundBorder(
			new TitledBorder(UIManager.getBorder("TitledBorder.border"), "O->T (OUTPUT)", TitledBorder.LEADING, TitledBorder.TOP, null, null),
					new EmptyBorder(10, 10, 10, 10)));
			{
				enableOutputCheck = new CheckBoxField("Enable Output");
				outputPanel.add(enableOutputCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				JLabel outputDatatypeLabel = new JLabel("Datatype:");
				outputDatatypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				outputPanel.add(outputDatatypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				outputTypeLabel = new JLabel("<T>");
				outputTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
				outputTypeLabel.setHorizontalTextPosition(SwingConstants.LEADING);
				outputPanel.add(outputTypeLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				JLabel outputDataArrayLabel = new JLabel("Data Array");
				outputDataArrayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				outputPanel.add(outputDataArrayLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				outputDataArraySelector = new TagSelectorField();
				outputDataArraySelector.setName("");
				outputPanel.add(outputDataArraySelector, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				// Shadows the outputSizeLabel field in the same way. Only the next block's label
				// receives sizes.
				JLabel outputSizeLabel = new JLabel("Message Size (bytes):");
				outputSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				outputPanel.add(outputSizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				outputSizeLabel = new JLabel("<S>");
				outputSizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
				outputSizeLabel.setHorizontalTextPosition(SwingConstants.LEADING);
				outputPanel.add(outputSizeLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				JLabel outputElementsLabel = new JLabel("Number Elements");
				outputElementsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				outputPanel.add(outputElementsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				outputElementsField = new NumberField();
				outputPanel.add(outputElementsField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
			this.getContentPane().add(outputPanel, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			// Registered under the "Comment" ID and bound to this editor in the constructor.
			footerPanel = new InstructionEditorPanel();
			this.getContentPane().add(footerPanel, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		}
	}
}
