/*
 * Builds and drives a Swing editor for an AdcInst_MRX Modbus instruction. It chooses an Ethernet
 * or serial connection, sets addressing and polling options, and maps a Modbus function code and
 * starting address onto a tag table, an array index range or a string. The constructor lays out
 * every control in initComponents. It then attaches integer values to the radio groups and the
 * function-code selector, and registers each control under a property name; the name and component
 * arrays pair by position (BusyBit with inProgressTag, ErrorString with exceptionTag, StartTag
 * with arrayName, ModbusAddress with slaveStartAddress), so both lists must change together. The
 * overridden update methods enable or disable groups of controls from the current radio and
 * function-code selections, and maxRegistersFor and validateAddressRange derive limits from those
 * same selections.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.AddressRange;
import unnamed.CheckBoxField;
import unnamed.ConfigItem;
import unnamed.CountSpinner;
import unnamed.EditableTable;
import unnamed.GroupableControl;
import unnamed.InstructionEditorPanel;
import unnamed.IpAddressField;
import unnamed.NumberField;
import unnamed.ItemKind;
import unnamed.ValueComboBox;
import unnamed.RadioValueGroup;
import unnamed.StructureSelector;
import unnamed.TagSelectorField;
import unnamed.TagUtils;
import unnamed.EditableValue;
import unnamed.Dialogs;

/**
 * Supplies the MRX-specific controls to BaseInstructionEditor by overriding its hooks: which radio
 * is selected, which tag fields are active, which controls to enable, and the register and address
 * limits for the chosen function code.
 */
public class AdcInst_MRX_Editor extends BaseInstructionEditor {
    /**
     * Addressing radios; setGroupOptions maps decimal addressing to 1 and zero-based addressing to
     * 2.
     */
    private RadioValueGroup addressingGroup;
    private JRadioButton arrayOpt;
    private CheckBoxField autoPollingBox;
    private NumberField pollingRate;
    private TagSelectorField inProgressTag;
    private CheckBoxField byteSwapBox;
    private InstructionEditorPanel comment;
    private TagSelectorField completeTag;
    private JRadioButton decimalAddressingOpt;
    private JLabel msecLabel2;
    private NumberField endIndex;
    private JLabel endIndexLabel;
    private TagSelectorField errorTag;
    private JRadioButton ethernetPortOpt;
    private ValueComboBox ethernetPort;
    private JLabel evenNumberLabel;
    private JLabel everyLabel;
    private TagSelectorField exceptionTag;
    private JLabel pollOffsetLabel;
    private NumberField pollingOffset;
    private JLabel ipAddressLabel;
    private IpAddressField ipAddress;
    private CheckBoxField map32To16Box;
    /**
     * A ValueComboBox used as the function-code dropdown; its value is cast to Integer in
     * updateArrayState, updateAddressHint, maxRegistersFor and validateAddressRange, so every
     * option value must be an Integer.
     */
    private ValueComboBox functionCode;
    /**
     * Shows the address prefix for the current function code next to slaveStartAddress;
     * updateAddressHint rewrites it.
     */
    private JLabel addressHintLabel;
    private JLabel numberOfTagsLabel;
    private JRadioButton nonArrayOpt;
    /**
     * Row count for the non-array tag table; it starts at 15 with a minimum of 1, matching the 15
     * blank rows the table model is built with.
     */
    private CountSpinner numberOfTags;
    private JLabel percentFullLabel;
    private NumberField queueFullPercent;
    private CollapsiblePane addressingPane;
    private CollapsiblePane tagMappingPane;
    private JLabel msecLabel;
    /**
     * Connection radios; setGroupOptions maps Ethernet to 0 and serial to 1.
     */
    private RadioValueGroup connectionGroup;
    /**
     * Data-layout radios; setGroupOptions maps array to 0, non-array to 1 and string to 2.
     */
    private RadioValueGroup arrayTypeGroup;
    private ValueComboBox serialPort;
    private JRadioButton serialPortOpt;
    private CheckBoxField skipExecutionBox;
    private NumberField slaveEthernetNodeNum;
    /**
     * Registered as ModbusAddress; validateAddressRange checks it against 0-65535 or 1-65536,
     * depending on the addressing radio.
     */
    private NumberField slaveStartAddress;
    private NumberField slaveSerialNodeNum;
    private TagSelectorField arrayName;
    private JLabel arrayNameLabel;
    private NumberField startingIndex;
    private JLabel startingIndexLabel;
    private NumberField numberOfChars;
    private JLabel numberOfCharsLabel;
    private JRadioButton stringOpt;
    private TagSelectorField stringName;
    private JLabel stringNameLabel;
    private StructureSelector header;
    private TagSelectorField successTag;
    /**
     * Two-column table whose column 1 holds the tag operands read by getActiveNameFields and
     * getAllNameFields.
     */
    private EditableTable tagTable;
    private NumberField tcpPort;
    private JLabel tcpPortLabel;
    private TagSelectorField timeoutTag;
    private JLabel slaveNodeLabel;
    private JLabel defaultNodeLabel;
    private JLabel slaveSerialNodeLabel;
    private JLabel defaultSerialNodeLabel;
    private CheckBoxField wordSwapBox;
    private JRadioButton zeroBasedOpt;

    public AdcInst_MRX_Editor(Frame owner, AdcInstruction source) {
        super(owner, source, ItemKind.BOOLEAN_OUT, ItemKind.NUMBER_OUT, ItemKind.STRING_OUT);
        
        // Must run first, because every later call in the constructor reads fields that are only
        // assigned in initComponents2; any of them would otherwise receive null.
        initComponents2();
        
        linkPortSelectors(ethernetPort, serialPort);
        
        // Binds the six status tags plus the array and string name fields; the tag table's
        // operands are not in this list and are collected separately through getOperands(1).
        bindTagFields(inProgressTag, completeTag, successTag, errorTag, timeoutTag, exceptionTag,
            arrayName, stringName);
        
        // The three arrays line up row by row: controls, then their options, then the value each
        // option stands for. For example, connectionGroup gets ethernetPortOpt=0 and
        // serialPortOpt=1, and functionCode takes its names and values from the two parallel
        // AdcInst_MRX constants.
        setGroupOptions(new GroupableControl[] { connectionGroup, addressingGroup, arrayTypeGroup,
            functionCode }, new Object[][] { { ethernetPortOpt, serialPortOpt },
            { decimalAddressingOpt, zeroBasedOpt }, { arrayOpt, nonArrayOpt, stringOpt },
            AdcInst_MRX.FUNCTION_CODE_NAMES }, new Object[][] { { Integer.valueOf(0), Integer.valueOf(1) },
            { Integer.valueOf(1), Integer.valueOf(2) }, { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2) },
            AdcInst_MRX.FUNCTION_CODE_VALUES });
        
        initTagMappings();
        
        // Link components with properties
        
        populateTable(new Object[][] { { "Comment", "SerialPortName", "EthernetPortName",
            "BusyBit", "CompleteBit", "QueueFullPercent", "ErrorBit", "TimeoutBit", "ErrorString",
            "ModbusFunctionCode", "StartTag", "SuccessBit", "PortOpt", "ModbusAddressing",
            "SequentialOpt", "SlaveIpAddress", "ModbusTcpPort", "SlaveEthernetNodeNum",
            "SlaveSerialNodeNum", "AutoPolling", "PollingRate", "PollingOffset", "SkipExecution",
            "WordSwap", "Map32To16Bit", "ModbusAddress", "EndIndex", "InputTable", "StartingIndex",
            "NumberOfTags", "StringTag", "StringLength", "ByteSwap" }, {
            comment,
            serialPort,
            ethernetPort,
            inProgressTag,
            completeTag,
            queueFullPercent,
            errorTag,
            timeoutTag,
            exceptionTag,
            functionCode,
            arrayName,
            successTag,
            connectionGroup,
            addressingGroup,
            arrayTypeGroup,
            ipAddress,
            tcpPort,
            slaveEthernetNodeNum,
            slaveSerialNodeNum,
            autoPollingBox,
            pollingRate,
            pollingOffset,
            skipExecutionBox,
            wordSwapBox,
            map32To16Box,
            slaveStartAddress,
            endIndex,
            tagTable,
            startingIndex,
            numberOfTags,
            stringName,
            numberOfChars,
            byteSwapBox } });
        
        // Hands over the comment panel, the toggles and selectors listed here, and the tag-count
        // spinner; Arrays.asList gives a fixed-size list, so the receiver cannot add to it.
        bindEditorPanel(comment, Arrays.asList(new JComponent[] { ethernetPortOpt, serialPortOpt,
            autoPollingBox, skipExecutionBox, arrayOpt, nonArrayOpt, stringOpt, serialPort,
            functionCode, map32To16Box }), numberOfTags);
        
        structure.setValues(HtmlUtil.getHTMLTagMap());
        
        // Sizes the window from the preferred sizes of the finished GridBag layout, including the
        // scroll pane's fixed 230x110, so it has to come after every control is added.
        pack();
    }

    @Override
    boolean isNonArraySelected() {
        return nonArrayOpt.isSelected();
    }

    @Override
    boolean isArraySelected() {
        return arrayOpt.isSelected();
    }

    @Override
    EditableTable getTagTable() {
        return tagTable;
    }

    @Override
    TagSelectorField getArrayNameField() {
        return arrayName;
    }

    @Override
    TagSelectorField getStringNameField() {
        return stringName;
    }
    
    @Override
    protected Collection<? extends JTable> getMonitoredTables() {
        return Arrays.asList(tagTable);
    }

    @Override
    public boolean verify() {
        return checkInputs(functionCode, Arrays.asList(3, 4), new AbstractButton[] { arrayOpt,
            stringOpt }, new TagSelectorField[] { arrayName, stringName }, new EditableValue[] {
            startingIndex, endIndex }, numberOfChars, ethernetPortOpt, ipAddress, autoPollingBox,
            skipExecutionBox);
    }

    @Override
    protected Collection<? extends ConfigItem> getSecondaryElements() {
        ArrayList<ConfigItem> list = new ArrayList();
        if (arrayOpt.isSelected()) {
            list.add(arrayName);
        } else if (nonArrayOpt.isSelected()) {
            list.addAll(tagTable.getOperands(1));
        } else {
            list.add(stringName);
        }
        return list;
    }

    @Override
    public Collection<ConfigItem> getElements() {
        ArrayList<ConfigItem> list = new ArrayList();
        list.add(inProgressTag);
        list.add(completeTag);
        list.add(successTag);
        list.add(errorTag);
        list.add(timeoutTag);
        list.add(exceptionTag);
        list.add(arrayName);
        list.addAll(tagTable.getOperands(1));
        list.add(stringName);
        return list;
    }
    
    @Override
    void updateEthernetState() {
        setGroupEnabled(new AbstractButton[] { ethernetPortOpt },
            new JComponent[][] { { ipAddressLabel, ipAddress, tcpPortLabel, tcpPort,
                slaveEthernetNodeNum, ethernetPort, slaveNodeLabel, defaultNodeLabel } },
            new JComponent[][] { { serialPort, slaveSerialNodeNum, slaveSerialNodeLabel,
                defaultSerialNodeLabel } });
    }

    @Override
    void updateArrayState() {
        setGroupEnabled(new AbstractButton[] { nonArrayOpt, arrayOpt, stringOpt },
            new JComponent[][] { { numberOfTags, numberOfTagsLabel, tagTable }, { startingIndexLabel,
                startingIndex, endIndexLabel, endIndex, arrayName, arrayNameLabel }, {
                numberOfCharsLabel, evenNumberLabel, numberOfChars, stringName, stringNameLabel,
                byteSwapBox } }, null);
        
        // Runs last so that the function-code rules get the final say over the enabled state that
        // setGroupEnabled has just set.
        updateFunctionCodeState((Integer) functionCode.getValue());
    }
    
    @Override
    void updateAutoPollingState() {
        setGroupEnabled(new AbstractButton[] { autoPollingBox },
            new JComponent[][] { { everyLabel, pollingRate, msecLabel,
            pollOffsetLabel, pollingOffset, msecLabel2 } }, null);
    }
    
    @Override
    void updateSerialState() {
        setControlsEnabled(serialPortOpt, serialPort, skipExecutionBox, queueFullPercent,
            percentFullLabel);
    }

    @Override
    void updateAddressHint() {
        // stopCellEditing commits the value being typed into the table before the radios and
        // enabled states change, so a pending tag name is kept rather than left inside an editor
        // that may be disabled.
        if (tagTable.isEditing()) {
            tagTable.getCellEditor().stopCellEditing();
        }
        
        int func = (Integer) functionCode.getValue();
        
        // The String radio is usable only when isFunctionRestricted returns false for the selected
        // code.
        stringOpt.setEnabled(!isFunctionRestricted(func));
        
        setSelectionEnabled(nonArrayOpt, arrayOpt, stringOpt);
        
        // The prefix follows the usual Modbus numbering: code 1 shows 000000, code 2 shows 100000,
        // code 3 shows 400000 and code 4 shows 300000. Any other code leaves the previous text
        // unchanged.
        if (((Integer) functionCode.getValue()).intValue() == 1) {
            addressHintLabel.setText("+ 000000");
        } else if (((Integer) functionCode.getValue()).intValue() == 4) {
            addressHintLabel.setText("+ 300000");
        } else if (((Integer) functionCode.getValue()).intValue() == 2) {
            addressHintLabel.setText("+ 100000");
        } else if (((Integer) functionCode.getValue()).intValue() == 3) {
            addressHintLabel.setText("+ 400000");
        }
        
        updateFunctionCodeState(func);
    }
    
    @Override
    int maxRegistersFor(int dataType) {
        int maxRegisters = 2000;
        
        int func = (Integer) functionCode.getValue();
        // For codes 3 and 4 the limit depends on the data type. Byte and string types get 250,
        // twice 125. Integer types, or 32-bit types with the mapping box checked, get 125.
        // Unmapped 32-bit types get 62, half of 125 rounded down. Any other type keeps 2000.
        if ((func == 3) || (func == 4)) {
            if (TagUtils.isByteType(dataType) || TagUtils.isStringType(dataType)) {
                maxRegisters = 250;
            } else {
                boolean isInt32;
                
                // isInt32 is assigned only when isIntegerType is false, because || short-circuits.
                // The else-if below is reached only in that case, so the variable is always set
                // before it is read there.
                if (TagUtils.isIntegerType(dataType)
                        || ((isInt32 = TagUtils.isInt32Type(dataType)) && map32To16Box.isSelected())) {
                    maxRegisters = 125;
                }
                else if (isInt32) {
                    maxRegisters = 62;
                }
            }
        }
        return maxRegisters;
    }
    
    @Override
    void disableTagCount() {
        setSpinnerEnabled(numberOfTags, false);
    }
    
    @Override
    protected Integer getTcpPortValue() {
        return (Integer) tcpPort.getValue();
    }

    @Override
    protected Integer getSlaveNodeValue() {
        return ethernetPortOpt.isSelected() ? (Integer) slaveEthernetNodeNum.getValue()
            : (Integer) slaveSerialNodeNum.getValue();
    }

    @Override
    protected Integer getPollingRateValue() {
        return (Integer) pollingRate.getValue();
    }

    @Override
    protected Integer getPollingOffsetValue() {
        return (Integer) pollingOffset.getValue();
    }

    @Override
    protected Integer getQueueFullPercentValue() {
        return (Integer) queueFullPercent.getValue();
    }
    
    @Override
    protected boolean supportsTagMapping() {
        return true;
    }

    @Override
    protected Integer getSlaveNodeNumber() {
        return ethernetPortOpt.isSelected() ? getEthernetNodeValue() : getSerialNodeValue();
    }

    @Override
    protected Integer getModbusAddressValue() {
        return ethernetPortOpt.isSelected() ? getEthernetAddressValue() : getSerialAddressValue();
    }
    
    @Override
    boolean validateAddressRange() {
        AddressRange range = new AddressRange();
        boolean zeroBased = zeroBasedOpt.isSelected();
        // Example: zero-based addressing with function code 3 accepts 0 to 65535 and reports
        // 400000-465535 on failure, while decimal addressing accepts 1 to 65536 and reports
        // 400001-465536.
        range.setMin(zeroBased ? 0 : 1);
        range.setMax(zeroBased ? 65535 : 65536);
        if (!range.verify(slaveStartAddress)) {
            int func = (Integer) functionCode.getValue();
            // Stays empty for any function code other than 1 to 4, so the message then shows empty
            // parentheses.
            String rangeText = "";
            if (func == 1) {
                rangeText = zeroBased ? "000000-065535" : "000001-065536";
            } else if (func == 4) {
                rangeText = zeroBased ? "300000-365535" : "300001-365536";
            } else if (func == 2) {
                rangeText = zeroBased ? "100000-165535" : "100001-165536";
            } else if (func == 3) {
                rangeText = zeroBased ? "400000-465535" : "400001-465536";
            }
            Dialogs.showError(this, "Modbus address is out of range (" + rangeText + ")",
                "Out Of Range Error");
            return false;
        }
        return true;
    }
    
    @Override
    public void onModeChanged(boolean sequential) {
        updateArrayState();
    }

    private void initComponents2() {
        // The three radio groups must exist before any button is created, because each button is
        // added to its group right after construction.
        this.addressingGroup = new RadioValueGroup();
        this.connectionGroup = new RadioValueGroup();
        this.arrayTypeGroup = new RadioValueGroup();
        this.addressingPane = new CollapsiblePane();
        this.tagMappingPane = new CollapsiblePane();

        addressingPane.setStyle(1);
        addressingPane.setTitle("Addressing and Polling Options");
        addressingPane.setContentAreaFilled(false);
        addressingPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());

        // contentPane is one variable reused for four containers: this pane, the tag-mapping pane,
        // the dialog, and later these panes again. Each add below goes to whichever container it
        // was last set to.
        Container contentPane = this.addressingPane.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        tagMappingPane.setStyle(1);
        tagMappingPane.setTitle("Tagname Mapping");
        tagMappingPane.setContentAreaFilled(false);
        tagMappingPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());

        contentPane = tagMappingPane.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        // The dialog grid uses row 0 for the header, rows 1 to 4 for the connection controls in
        // column 0 beside the status tags in column 1, row 5 for addressing, row 6 for tag mapping
        // and row 7 for the comment panel.
        contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        this.header = new StructureSelector(this);
        // The header spans both columns with 15 pixels below it.
        contentPane.add(this.header, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 15, 0), 0, 0));

        // The zero gaps let the explicit struts control the spacing.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 5, 5), 0, 0));

        this.ethernetPortOpt = new JRadioButton("Ethernet Port");
        panel.add(this.ethernetPortOpt);
        this.connectionGroup.add(this.ethernetPortOpt);
        this.ethernetPortOpt.setBorder(null);
        this.ethernetPortOpt.setMargin(new Insets(0, 0, 0, 0));
        this.ethernetPortOpt.setName("ethernetPortOpt");
        panel.add(Box.createHorizontalStrut(5));
        this.ethernetPort = new ValueComboBox();
        panel.add(this.ethernetPort);

        // A gridheight of 4 lets the status-tag panel in column 1 run beside grid rows 1 to 4 of
        // the connection controls.
        panel = new JPanel(new GridBagLayout());
        contentPane.add(panel, new GridBagConstraints(1, 1, 1, 4, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
            5, 5, 0), 0, 0));

        panel.add(new JLabel("In Progress"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.inProgressTag = new TagSelectorField();
        panel.add(this.inProgressTag, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));

        panel.add(new JLabel("Complete"), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.completeTag = new TagSelectorField();
        panel.add(this.completeTag, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));

        panel.add(new JLabel("Success"), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.successTag = new TagSelectorField();
        panel.add(this.successTag, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));

        panel.add(new JLabel("Error"), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.errorTag = new TagSelectorField();
        panel.add(this.errorTag, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));

        panel.add(new JLabel("Timeout"), new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.timeoutTag = new TagSelectorField();
        panel.add(this.timeoutTag, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));

        // HTML lets the label break over two lines and right-align, so it lines up with the
        // single-line labels above.
        panel.add(new JLabel("<html><p align=\"right\">Exception<br>Response String</p></html>"),
            new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.exceptionTag = new TagSelectorField();
        panel.add(this.exceptionTag, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        panel = new JPanel(new GridBagLayout());
        // The left inset of 20 indents the Ethernet fields under the Ethernet Port radio; row 4
        // uses the same indent for the serial node panel.
        contentPane.add(panel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            20, 5, 5), 0, 0));

        this.ipAddressLabel = new JLabel("IP Address");
        panel.add(this.ipAddressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.ipAddress = new IpAddressField();
        panel.add(this.ipAddress, new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            0, 0, 5, 5), 0, 0));

        this.tcpPortLabel = new JLabel("TCP Port Number");
        panel.add(this.tcpPortLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.tcpPort = new NumberField();
        this.tcpPort.setColumns(4);
        panel.add(tcpPort, new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));

        this.slaveNodeLabel = new JLabel("Slave Node Number");
        panel.add(this.slaveNodeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));
        this.slaveEthernetNodeNum = new NumberField();
        panel.add(slaveEthernetNodeNum, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));

        // The default shown is label text only; nothing in this class puts 255 into the node
        // field.
        this.defaultNodeLabel = new JLabel("(Default=255)");
        panel.add(this.defaultNodeLabel, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 5, 5), 0, 0));

        this.serialPortOpt = new JRadioButton("Serial Port");
        panel.add(this.serialPortOpt);
        this.connectionGroup.add(this.serialPortOpt);
        this.serialPortOpt.setBorder(null);
        this.serialPortOpt.setMargin(new Insets(0, 0, 0, 0));
        this.serialPortOpt.setName("serialPortOpt");
        panel.add(Box.createHorizontalStrut(5));
        this.serialPort = new ValueComboBox();
        panel.add(serialPort);
        this.serialPort.setName("serialPort");

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            20, 5, 5), 0, 0));

        this.slaveSerialNodeLabel = new JLabel("Slave Node Number");
        panel.add(this.slaveSerialNodeLabel);
        panel.add(Box.createHorizontalStrut(5));
        this.slaveSerialNodeNum = new NumberField();
        panel.add(this.slaveSerialNodeNum);
        panel.add(Box.createHorizontalStrut(5));

        this.defaultSerialNodeLabel = new JLabel("(Default=1)");
        panel.add(this.defaultSerialNodeLabel);

        // The collapsible pane stretches across both grid columns.
        contentPane.add(addressingPane, new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // From here on, adds go into the addressing pane, not into the dialog.
        contentPane = this.addressingPane.getContentPane();
        contentPane.add(panel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            10, 5, 0), 0, 0));

        this.autoPollingBox = new CheckBoxField("Automatic Polling");
        panel.add(this.autoPollingBox);
        this.autoPollingBox.setBorder(null);
        this.autoPollingBox.setMargin(new Insets(0, 0, 0, 0));
        this.autoPollingBox.setName("autoPollingChkbx");
        panel.add(Box.createHorizontalStrut(40));
        this.everyLabel = new JLabel("every");
        panel.add(this.everyLabel);
        panel.add(Box.createHorizontalStrut(5));
        this.pollingRate = new NumberField();
        panel.add(this.pollingRate);
        panel.add(Box.createHorizontalStrut(5));

        this.msecLabel = new JLabel("msec");
        panel.add(this.msecLabel);

        panel.add(Box.createHorizontalStrut(40));
        this.pollOffsetLabel = new JLabel("poll offset");
        panel.add(this.pollOffsetLabel);
        panel.add(Box.createHorizontalStrut(5));
        this.pollingOffset = new NumberField();
        panel.add(this.pollingOffset);
        panel.add(Box.createHorizontalStrut(5));

        this.msecLabel2 = new JLabel("msec");
        panel.add(this.msecLabel2);

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            10, 5, 0), 0, 0));

        this.skipExecutionBox = new CheckBoxField("Skip execution if buffer is greater than");
        panel.add(this.skipExecutionBox);
        this.skipExecutionBox.setBorder(null);
        this.skipExecutionBox.setMargin(new Insets(0, 0, 0, 0));
        this.skipExecutionBox.setName("skipExecPercChkbx");
        this.queueFullPercent = new NumberField();
        panel.add(this.queueFullPercent);
        panel.add(Box.createHorizontalStrut(5));
        this.percentFullLabel = new JLabel("% full");
        panel.add(this.percentFullLabel);

        // weightx 1.0 with horizontal fill lets the separator span the pane's full width.
        contentPane.add(new JSeparator(), new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));

        this.wordSwapBox = new CheckBoxField("Word Swap");
        contentPane.add(this.wordSwapBox, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 5, 5), 0, 0));
        this.wordSwapBox.setBorder(null);
        this.wordSwapBox.setMargin(new Insets(0, 0, 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 40, 5, 0), 0, 0));

        panel.add(new JLabel("Slave Modbus Starting Address"));
        panel.add(Box.createHorizontalStrut(5));
        this.slaveStartAddress = new NumberField();
        panel.add(this.slaveStartAddress);
        panel.add(Box.createHorizontalStrut(5));
        // The initial text matches the prefix for function code 3; updateAddressHint replaces it
        // once a code is known.
        this.addressHintLabel = new JLabel("+ 400000");
        panel.add(this.addressHintLabel);

        this.map32To16Box = new CheckBoxField("Map 16 bit data to 32 bit");
        contentPane.add(this.map32To16Box, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 5, 5), 0, 0));
        this.map32To16Box.setBorder(null);
        this.map32To16Box.setMargin(new Insets(0, 0, 0, 0));

        this.decimalAddressingOpt = new JRadioButton("Modbus Decimal Addressing");
        contentPane.add(this.decimalAddressingOpt, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 5, 0), 0, 0));
        this.addressingGroup.add(this.decimalAddressingOpt);
        this.decimalAddressingOpt.setBorder(null);
        this.decimalAddressingOpt.setMargin(new Insets(0, 0, 0, 0));

        this.zeroBasedOpt = new JRadioButton("Zero Based Modbus Addressing");
        contentPane.add(this.zeroBasedOpt, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 50, 0, 0), 0, 0));
        this.addressingGroup.add(this.zeroBasedOpt);
        this.zeroBasedOpt.setBorder(null);
        this.zeroBasedOpt.setMargin(new Insets(0, 0, 0, 0));

        // Switches back to the dialog, so the tag-mapping pane can be placed in grid row 6.
        contentPane = getContentPane();
        contentPane.add(this.tagMappingPane, new GridBagConstraints(0, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 15, 0), 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Adds below this line go into the tag-mapping pane, whose grid has four columns.
        contentPane = this.tagMappingPane.getContentPane();
        contentPane.add(panel, new GridBagConstraints(0, 0, 4, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            10, 5, 0), 0, 0));

        panel.add(new JLabel("Modbus Function Code"));
        panel.add(Box.createHorizontalStrut(5));
        this.functionCode = new ValueComboBox();
        panel.add(this.functionCode);
        this.functionCode.setName("modbusFunctionCode");

        panel = new JPanel(new GridBagLayout());
        contentPane.add(panel, new GridBagConstraints(0, 1, 4, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            10, 5, 5), 0, 0));

        this.nonArrayOpt = new JRadioButton("Non-Array");
        panel.add(this.nonArrayOpt, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.arrayTypeGroup.add(this.nonArrayOpt);
        this.nonArrayOpt.setBorder(null);
        this.nonArrayOpt.setMargin(new Insets(0, 0, 0, 0));
        this.nonArrayOpt.setName("nonSeqOpt");

        // A fixed preferred size keeps the table's viewport at 230x110, whatever the row count.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setPreferredSize(new Dimension(230, 110));
        panel.add(scrollPane, new GridBagConstraints(2, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 0, 0));

        this.tagTable = new EditableTable();

        // Fifteen blank two-column rows, matching the spinner's starting value of 15; column 0 has
        // an empty header and column 1 is titled Tag.
        this.tagTable.setModel(new DefaultTableModel(
            new Object[][] { { null, null }, { null, null }, { null, null }, { null, null },
                { null, null }, { null, null }, { null, null }, { null, null }, { null, null },
                { null, null }, { null, null }, { null, null }, { null, null }, { null, null },
                { null, null } }, new String[] { "", "Tag" }) {
            // Indexed by column in isCellEditable, so this array must have one entry per model
            // column; a third column would throw ArrayIndexOutOfBoundsException.
            boolean[] editableColumns = { false, true };

            @Override
            public boolean isCellEditable(int row, int col) {
                return editableColumns[col];
            }
        });
        scrollPane.setViewportView(this.tagTable);

        this.numberOfTagsLabel = new JLabel("Number of Tags");
        panel.add(this.numberOfTagsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 20, 0, 5), 0, 0));

        this.numberOfTags = new CountSpinner();
        panel.add(this.numberOfTags, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 15, 0));
        // Minimum 1 means the non-array layout always has at least one table row to fill.
        this.numberOfTags.setMin(1);
        this.numberOfTags.setValue(15);

        this.arrayOpt = new JRadioButton("Array");
        contentPane.add(this.arrayOpt, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 5, 10), 0, 0));
        this.arrayTypeGroup.add(this.arrayOpt);
        this.arrayOpt.setBorder(null);
        this.arrayOpt.setMargin(new Insets(0, 0, 0, 0));
        this.arrayOpt.setName("seqOpt");

        this.arrayNameLabel = new JLabel("Array Name");
        contentPane.add(this.arrayNameLabel, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.arrayName = new TagSelectorField();
        contentPane.add(this.arrayName, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 10), 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 5, 0), 0, 0));

        this.startingIndexLabel = new JLabel("Starting Index");
        panel.add(this.startingIndexLabel);
        panel.add(Box.createHorizontalStrut(5));
        // Start index, end index and character count all use the same NumberField arguments.
        this.startingIndex = new NumberField(false, Integer.valueOf(1), null);
        this.startingIndex.setColumns(4);
        panel.add(this.startingIndex);
        panel.add(Box.createHorizontalStrut(10));

        this.endIndexLabel = new JLabel("End Index");
        panel.add(this.endIndexLabel);
        panel.add(Box.createHorizontalStrut(5));
        this.endIndex = new NumberField(false, Integer.valueOf(1), null);
        this.endIndex.setColumns(4);
        panel.add(this.endIndex);

        this.stringOpt = new JRadioButton("String");
        contentPane.add(this.stringOpt, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 5, 10), 0, 0));
        this.arrayTypeGroup.add(this.stringOpt);
        this.stringOpt.setBorder(null);
        this.stringOpt.setMargin(new Insets(0, 0, 0, 0));
        this.stringOpt.setName("seqOpt");

        this.stringNameLabel = new JLabel("String Name");
        contentPane.add(this.stringNameLabel, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5), 0, 0));
        this.stringName = new TagSelectorField();
        contentPane.add(this.stringName, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 10), 0, 0));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPane.add(panel, new GridBagConstraints(3, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 5, 0), 0, 0));

        this.numberOfCharsLabel = new JLabel("Number of Characters");
        panel.add(this.numberOfCharsLabel);
        panel.add(Box.createHorizontalStrut(5));
        this.numberOfChars = new NumberField(false, Integer.valueOf(1), null);
        this.numberOfChars.setColumns(4);
        panel.add(this.numberOfChars);

        this.byteSwapBox = new CheckBoxField("Byte Swap");
        contentPane.add(this.byteSwapBox, new GridBagConstraints(0, 4, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 30, 0, 10), 0, 0));
        this.byteSwapBox.setBorder(null);
        this.byteSwapBox.setMargin(new Insets(0, 0, 0, 0));

        // Shown beside the character count. updateArrayState enables and disables it together with
        // the other string controls.
        this.evenNumberLabel = new JLabel("(Even Number Only)");
        contentPane.add(this.evenNumberLabel, new GridBagConstraints(3, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        this.comment = new InstructionEditorPanel();
        // The comment panel is the only child with weights of 1.0 and fill BOTH, so it takes
        // all the extra space when the dialog is resized.
        contentPane = getContentPane();
        contentPane.add(this.comment, new GridBagConstraints(0, 7, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    }
}
