/*
 * Builds a Swing dialog that edits one AdcInstruction. The dialog covers an Ethernet or serial
 * port choice, six status tags, polling and skip-execution options, and a mapping between tags of
 * this project and a remote project. The mapping has three modes: a two-column table, an array
 * range, or a string. The constructor creates every control and then passes them to inherited
 * helpers that bind each one to a key, give each radio an integer value and attach item listeners.
 * The base class then calls back into the overrides here to read the selected mode, enable the
 * matching controls and collect the tag fields it checks.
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

import unnamed.TagSelectorField;
import unnamed.ConfigItem;
import unnamed.EditableValue;
import unnamed.CheckBoxField;
import unnamed.EditableTable;
import unnamed.ItemKind;
import unnamed.RadioValueGroup;
import unnamed.ValueComboBox;
import unnamed.GroupableControl;
import unnamed.InstructionEditorPanel;
import unnamed.NumberField;
import unnamed.IpAddressField;
import unnamed.TextFieldBase;
import unnamed.StructureChooserPanel;

/**
 * Every field is assigned only inside initComponents, so all of them are null until the first step
 * of the constructor finishes.
 */
public class AdcInst_RX_Editor extends RemoteProjectInstructionDialog{

    private JRadioButton arrayRadio;
    private CheckBoxField autoPollingBox;
    private NumberField pollRateField;
    private JButton readButton;
    private TagSelectorField inProgressTag;
    /**
     * Bound under the key "Comment" and passed first to registerItemListeners. It fills the bottom
     * row of the dialog and takes all spare space.
     */
    private InstructionEditorPanel editorPanel;
    private TagSelectorField completeTag;
    private JLabel pollOffsetUnitLabel;
    private TagSelectorField errorTag;
    private JRadioButton ethernetPortRadio;
    private ValueComboBox ethernetPort;
    private JLabel everyLabel;
    private TagSelectorField exceptionTag;
    private JLabel pollOffsetLabel;
    private NumberField pollOffsetField;
    private JLabel ipAddressLabel;
    private IpAddressField ipAddressField;
    private JRadioButton nonArrayRadio;
    private JLabel skipPercentUnitLabel;
    private NumberField skipPercentField;
    private CollapsiblePane pollingPane;
    private CollapsiblePane tagMappingPane;
    private JLabel pollRateUnitLabel;
    /**
     * Holds the two port radios. fillTableRows gives ethernetPortRadio the value 0 and
     * serialPortRadio the value 1, and populateTable binds the group under "PortOpt".
     */
    private RadioValueGroup portTypeGroup;
    private JButton refreshButton;
    private TextFieldBase remoteProjectField;
    private NumberField remoteArrayStartField;
    private JLabel remoteArrayStartLabel;
    /**
     * Holds the three mapping radios with values array 0, non-array 1 and string 2, and is bound
     * under "SequentialOpt". Which of its radios is selected decides what getSecondaryElements
     * returns and which control group updateOperandFields enables.
     */
    private RadioValueGroup tagTypeGroup;
    private ValueComboBox serialPort;
    private JRadioButton serialPortRadio;
    private CheckBoxField skipExecBox;
    /**
     * This field, its label and its default label are created hidden, and this class never calls
     * setVisible(true) on them. The field is still bound under "SlaveEthernetNodeNum" and is still
     * listed in the Ethernet enable group.
     */
    private NumberField ethernetSlaveNodeField;
    private NumberField serialSlaveNodeField;
    private NumberField stringLengthField;
    private TagSelectorField arrayRemoteProjectTag;
    private TagSelectorField arrayThisProjectTag;
    private JLabel arrayRemoteLabel;
    private JLabel arrayThisLabel;
    private JLabel stringLengthLabel;
    private JRadioButton stringRadio;
    private TagSelectorField stringRemoteTag;
    private TagSelectorField stringThisTag;
    private JLabel stringRemoteLabel;
    private JLabel stringThisLabel;
    private StructureChooserPanel structureChooser;
    private TagSelectorField successTag;
    /**
     * Built with a fixed model of 15 rows and two columns. It is bound under "InputTable" and is
     * the one table returned by both getTable and getMonitoredTables.
     */
    private EditableTable tagTable;
    private NumberField tcpPortField;
    private JLabel tcpPortLabel;
    private NumberField thisArrayEndField;
    private JLabel thisArrayEndLabel;
    private NumberField thisArrayStartField;
    private JLabel thisArrayStartLabel;
    private TagSelectorField timeoutTag;
    private JLabel ethernetSlaveNodeLabel;
    private JLabel ethernetSlaveDefaultLabel;
    private JLabel serialSlaveNodeLabel;
    private JLabel serialSlaveDefaultLabel;
    private JScrollPane tableScrollPane;
    
    public AdcInst_RX_Editor(Frame owner,AdcInstruction data) {
        // Hands the owner frame, the instruction and four ItemKind values to the inherited
        // constructor. That constructor runs before any control below exists.
        super(owner, data, ItemKind.PRIMITIVE_OUT, ItemKind.PRIMITIVE_IN,
            ItemKind.STRING_OUT, ItemKind.STRING_IN);
        // Must come first, because every later call in this constructor passes fields that are
        // null until initComponents assigns them.
        initComponents2();
        loadPortChoices(ethernetPort, serialPort);
        // The six status fields go in the same order that getElements later lists them: in
        // progress, complete, success, error, timeout, exception.
        setupStatusTags(inProgressTag, completeTag, successTag, errorTag, timeoutTag, exceptionTag);
        // The three arrays are matched by position. Group i gets button row i and value row i, so
        // stringRadio at index 2 of the second row stands for Integer 2. Adding a radio means
        // growing its button row and value row by the same amount, or every later pairing shifts.
        fillTableRows(
            new GroupableControl[] { portTypeGroup, tagTypeGroup },
            new Object[][] {
                { ethernetPortRadio, serialPortRadio },
                { arrayRadio, nonArrayRadio, stringRadio }
            },
            new Object[][] {
                { Integer.valueOf(0), Integer.valueOf(1) },
                { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2) }
            });
        initTable();
        // Two parallel rows of 30 entries, where the key at index i belongs to the control at
        // index i. Keys do not always echo field names: "BusyBit" goes to inProgressTag,
        // "QueueFullPercent" to skipPercentField, "ErrorString" to exceptionTag and
        // "SequentialOpt" to tagTypeGroup. Inserting or moving an entry in one row without the
        // other misbinds every entry after it.
        populateTable(new Object[][]{
            {
                "Comment",
                "EthernetPortName",
                "SerialPortName",
                "BusyBit",
                "CompleteBit",
                "QueueFullPercent",
                "ErrorBit",
                "TimeoutBit",
                "ErrorString",
                "SuccessBit",
                "PortOpt",
                "RemoteProjectName",
                "SequentialOpt",
                "SlaveIpAddress",
                "ModbusTcpPort",
                "SlaveEthernetNodeNum",
                "SlaveSerialNodeNum",
                "AutoPolling",
                "PollingRate",
                "PollingOffset",
                "SkipExecution",
                "StartTagThisProject",
                "StartTagRemoteProject",
                "InputTable",
                "ThisStartingIndex",
                "ThisEndingIndex",
                "RemoteStartingIndex",
                "StringTagThisProject",
                "StringTagRemoteProject",
                "StringLength"
            },
            {
                editorPanel,
                ethernetPort,
                serialPort,
                inProgressTag,
                completeTag,
                skipPercentField,
                errorTag,
                timeoutTag,
                exceptionTag,
                successTag,
                portTypeGroup,
                remoteProjectField,
                tagTypeGroup,
                ipAddressField,
                tcpPortField,
                ethernetSlaveNodeField,
                serialSlaveNodeField,
                autoPollingBox,
                pollRateField,
                pollOffsetField,
                skipExecBox,
                arrayThisProjectTag,
                arrayRemoteProjectTag,
                tagTable,
                thisArrayStartField,
                thisArrayEndField,
                remoteArrayStartField,
                stringThisTag,
                stringRemoteTag,
                stringLengthField
            }
        });
        // Listens on the editor panel, both port radios, both checkboxes, the three mapping radios
        // and serialPort. remoteProjectField is passed on its own. ethernetPort is not in the
        // list, although serialPort is.
        registerItemListeners(
            editorPanel,
            Arrays.asList(new ItemSelectable[] { ethernetPortRadio, serialPortRadio,
                autoPollingBox, skipExecBox, arrayRadio, nonArrayRadio, stringRadio,
                serialPort }),
            remoteProjectField);
        structure.setValues(HtmlUtil.getHTMLTagMap());
        // Sizes the dialog to the preferred sizes of the finished layout, including the fixed 360
        // by 160 table area. It comes last so that every row and bound value is already in place.
        pack();

    }
    
    /**
     * True only when the non-array radio is selected. In string mode both this and isArrayMode
     * return false, so a caller has to check both to detect string mode.
     */
    @Override
    boolean isSingleTagMode() {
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
    
     /**
      * Returns a new two-element array on each call, this project's tag first and the remote one
      * second. getStringTags uses the same order.
      */
     @Override
    TagSelectorField[] getArrayTags() {
        return new TagSelectorField[] { arrayThisProjectTag, arrayRemoteProjectTag };
    }

    @Override
    TagSelectorField[] getStringTags() {
        return new TagSelectorField[] { stringThisTag, stringRemoteTag };
    }
    
    /**
     * A fixed-size single-element list. Only tagTable is reported, so the array and string
     * selectors are never part of this collection.
     */
    @Override
    protected Collection<? extends JTable> getMonitoredTables() {
        return Arrays.asList(tagTable);
    }

    /**
     * Picks the tag fields for the current mode from the radio state. The final branch runs for
     * stringRadio and also when no mapping radio is selected. For example, with non-array
     * selected, two operands from index 0 and one from index 1, the list holds three items with
     * the index 0 ones first.
     */
    @Override
    protected Collection<ConfigItem> getSecondaryElements() {
        List<ConfigItem> elements = new ArrayList<ConfigItem>();
        if (arrayRadio.isSelected()) {
            elements.add(arrayThisProjectTag);
            elements.add(arrayRemoteProjectTag);
        } else if (nonArrayRadio.isSelected()) {
            // Operands for index 0 are added before those for index 1, the same order as the
            // model's columns: this project, then remote project.
            elements.addAll(tagTable.getOperands(0));
            elements.addAll(tagTable.getOperands(1));
        } else {
            elements.add(stringThisTag);
            elements.add(stringRemoteTag);
        }
        return elements;
    }

    /**
     * Unlike getSecondaryElements, this ignores the selected mode and always returns every tag
     * field. The order is the six status tags, table operands for index 0 then index 1, the array
     * pair and the string pair. When both getOperands calls return nothing, the list holds exactly
     * ten fields.
     */
    @Override
    public Collection<ConfigItem> getElements() {
        List<ConfigItem> elements = new ArrayList<ConfigItem>();
        elements.add(inProgressTag);
        elements.add(completeTag);
        elements.add(successTag);
        elements.add(errorTag);
        elements.add(timeoutTag);
        elements.add(exceptionTag);
        elements.addAll(tagTable.getOperands(0));
        elements.addAll(tagTable.getOperands(1));
        elements.add(arrayThisProjectTag);
        elements.add(arrayRemoteProjectTag);
        elements.add(stringThisTag);
        elements.add(stringRemoteTag);
        return elements;
    }
    
    /**
     * The result is whatever validateInput returns. It receives the remote project field, the
     * array and string radios, the three array index fields as one group, the string length field,
     * ethernetPortRadio with ipAddressField, and the two polling-pane checkboxes.
     */
    @Override
    protected boolean verify() {
        return validateInput(remoteProjectField, new AbstractButton[] { arrayRadio,
            stringRadio }, new EditableValue[] { thisArrayStartField, thisArrayEndField,
            remoteArrayStartField }, stringLengthField, ethernetPortRadio,
            ipAddressField, autoPollingBox, skipExecBox);
    }
    
    /**
     * The only button is ethernetPortRadio, paired with the first group of eight Ethernet
     * controls. The four serial controls go in the third argument, which updateOperandFields and
     * updatePollingFields leave null.
     */
    @Override
    void updatePortFields() {
        setEnabledGroups(new AbstractButton[] { ethernetPortRadio },
            new JComponent[][] {
                { ipAddressLabel, ipAddressField, tcpPortLabel, tcpPortField,
                ethernetSlaveNodeField, ethernetSlaveNodeLabel,
                ethernetSlaveDefaultLabel, ethernetPort },
            },
            new JComponent[][] {
                { serialPort, serialSlaveNodeField, serialSlaveNodeLabel, serialSlaveDefaultLabel }
            });
    }

    /**
     * Buttons and groups are matched by index: non-array with the table, array with the ten array
     * controls, string with the six string controls. updateTagBindings runs afterwards, so
     * bindings are refreshed only once the new enabled state is set.
     */
    @Override
    void updateOperandFields() {
        setEnabledGroups(new AbstractButton[] { nonArrayRadio, arrayRadio, stringRadio },
            new JComponent[][] {
                { tagTable },
                { arrayThisLabel, arrayRemoteLabel, arrayThisProjectTag, arrayRemoteProjectTag,
                thisArrayStartLabel, thisArrayEndLabel, thisArrayStartField, thisArrayEndField,
                remoteArrayStartField, remoteArrayStartLabel },
                { stringThisLabel, stringRemoteLabel, stringThisTag, stringRemoteTag,
                stringLengthLabel, stringLengthField },
            },
            null);
        updateTagBindings();
    }
            
    /**
     * A single checkbox controls the six rate and offset widgets on the polling row. No third
     * group is given.
     */
    @Override
    void updatePollingFields() {
        setEnabledGroups(new AbstractButton[] { autoPollingBox },
            new JComponent[][] {
                { everyLabel, pollRateField, pollRateUnitLabel, pollOffsetLabel,
                pollOffsetField, pollOffsetUnitLabel }
            },
            null);
    }
    
    /**
     * The controls passed here are the serial radio and selector plus the skip-execution checkbox,
     * field and unit label. None of the status tag fields is involved.
     */
    @Override
    void updateTimeoutFields() {
        updateEnablement(serialPortRadio, serialPort, skipExecBox, skipPercentField, skipPercentUnitLabel);
    }
    
    /**
     * The Read button calls this with true and the Refresh button with false. Both paths work on
     * remoteProjectField.
     */
    @Override
    void setRemoteMode(boolean remote) {
        loadRemoteProject(remoteProjectField, remote);
    }

    /**
     * Each of these numeric getters casts the field's value straight to Integer. A null value
     * comes back as null, and a value of another Number type would throw ClassCastException at the
     * cast.
     */
    @Override
    protected Integer getTcpPort() {
        return (Integer)tcpPortField.getValue();
    }

    @Override
    protected Integer getSlaveSerialNode() {
        return (Integer)serialSlaveNodeField.getValue();
    }

    @Override
    protected Integer getPollingRate() {
        return (Integer)pollRateField.getValue();
    }

    @Override
    protected Integer getPollOffset() {
        return (Integer)pollOffsetField.getValue();
    }

    @Override
    protected Integer getQueueFullPercent() {
        return (Integer)skipPercentField.getValue();
    }

    /**
     * Delegates to the inherited computeStartIndex instead of reading thisArrayStartField here.
     * getEndIndex delegates to computeEndIndex in the same way.
     */
    @Override
    protected Integer getStartIndex() {
        return computeStartIndex();
    }

    @Override
    protected Integer getEndIndex() {
        return computeEndIndex();
    }
    
    /**
     * Re-runs updateOperandFields, which re-applies mode enablement and then refreshes tag
     * bindings.
     */
    @Override
    public void setUsingStructure(boolean param) {
        updateOperandFields();
    }
    
    /**
     * Lays out the dialog's content grid in two columns. Row 0 holds the structure chooser, rows 1
     * to 4 hold the port rows beside the status panel, row 5 the polling pane, row 6 the tag
     * mapping pane and row 7 the editor panel. The two Read and Refresh listeners are wired last.
     */
    private void initComponents2() {
        // Both groups are created before any radio, because each radio is added to its group right
        // after it is built.
        portTypeGroup = new RadioValueGroup();
        tagTypeGroup = new RadioValueGroup();
        tagMappingPane = new CollapsiblePane();
        pollingPane = new CollapsiblePane();

        tagMappingPane.setStyle(1);
        tagMappingPane.setTitle("Tagname Mapping");
        tagMappingPane.setContentAreaFilled(false);
        // Each collapsible pane gets its own listener instance. Their rows are added to each
        // pane's content pane, which has its own GridBagLayout, not to the dialog's grid.
        tagMappingPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());
        Container tagMappingControls = tagMappingPane.getContentPane();
        tagMappingControls.setLayout(new GridBagLayout());

        pollingPane.setStyle(1);
        pollingPane.setTitle("Polling Options");
        pollingPane.setContentAreaFilled(false);
        pollingPane.addCollapsiblePaneListener(new InstructionDialog.PaneSizeListener());
        Container pollingControls = pollingPane.getContentPane();
        pollingControls.setLayout(new GridBagLayout());
        Container controls = getContentPane();
        controls.setLayout(new GridBagLayout());

        // Structure Chooser
        structureChooser = new StructureChooserPanel(this);
        // Spans both columns at the top right, with a 15 pixel gap below it to separate it from
        // the port rows.
        controls.add(structureChooser, new GridBagConstraints(0, 0, 2, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
            15, 5), 0, 0));

        // Row: Source Port radio buttons. 
        JPanel sourcePortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        controls.add(sourcePortPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        ethernetPortRadio = new JRadioButton("Ethernet Port");
        sourcePortPanel.add(ethernetPortRadio);
        portTypeGroup.add(ethernetPortRadio);
        // Removing the border and margin lets the radio sit flush with the zero-gap FlowLayout,
        // keeping its text aligned with the rows below.
        ethernetPortRadio.setBorder(null);
        ethernetPortRadio.setMargin(new Insets(0, 0, 0, 0));
        ethernetPortRadio.setName("ethernetPortOpt");
        sourcePortPanel.add(Box.createHorizontalStrut(5));
        ethernetPort = new ValueComboBox();
        sourcePortPanel.add(ethernetPort);
        
        // Status Tags
        JPanel statusTagsPanel = new JPanel(new GridBagLayout());
        // Placed in column 1 with a height of four rows, so the status tags stand beside the
        // Ethernet, IP, serial and serial slave rows instead of pushing them down.
        controls.add(statusTagsPanel, new GridBagConstraints(1, 1, 1, 4, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));
        // The status grid has six rows, each with a right-aligned label in column 0 and a
        // left-aligned selector in column 1. Every row except the last keeps a 5 pixel bottom gap.
        statusTagsPanel.add(new JLabel("In Progress"), new GridBagConstraints(0, 0, 1, 1,
            0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 5, 5), 0, 0));
        inProgressTag = new TagSelectorField();
        statusTagsPanel.add(inProgressTag, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        statusTagsPanel.add(new JLabel("Complete"), new GridBagConstraints(0, 1, 1, 1,
            0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 5, 5), 0, 0));
        completeTag = new TagSelectorField();
        statusTagsPanel.add(completeTag, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        statusTagsPanel.add(new JLabel("Success"), new GridBagConstraints(0, 2, 1, 1,
            0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 5, 5), 0, 0));
        successTag = new TagSelectorField();
        statusTagsPanel.add(successTag, new GridBagConstraints(1, 2, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        statusTagsPanel.add(new JLabel("Error"), new GridBagConstraints(0, 3, 1, 1,
            0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 5, 5), 0, 0));
        errorTag = new TagSelectorField();
        statusTagsPanel.add(errorTag, new GridBagConstraints(1, 3, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        statusTagsPanel.add(new JLabel("Timeout"), new GridBagConstraints(0, 4, 1, 1,
            0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 5, 5), 0, 0));
        timeoutTag = new TagSelectorField();
        statusTagsPanel.add(timeoutTag, new GridBagConstraints(1, 4, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // The HTML paragraph breaks the caption over two right-aligned lines. As the last row it
        // has no bottom inset.
        statusTagsPanel.add(new JLabel("<html><p align=\"right\">Exception<br>Response String</p></html>"), new
            GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        exceptionTag = new TagSelectorField();
        statusTagsPanel.add(exceptionTag, new GridBagConstraints(1, 5, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Row: Ethernet IP Address.
        JPanel ethernetPortPanel = new JPanel(new GridBagLayout());
        // The 20 pixel left inset indents the IP block under the Ethernet radio. The serial slave
        // row uses the same indent under the serial radio.
        controls.add(ethernetPortPanel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        
        ipAddressLabel = new JLabel("IP Address");
        ethernetPortPanel.add(ipAddressLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));
        ipAddressField = new IpAddressField();
        // Spans two columns so the IP field covers both the slave node field column and the
        // default label column of row 2.
        ethernetPortPanel.add(ipAddressField, new GridBagConstraints(1, 0, 2, 1, 0,
            0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5,
            5), 0, 0));
        tcpPortLabel = new JLabel("TCP Port Number");
        ethernetPortPanel.add(tcpPortLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));
        tcpPortField = new NumberField();
        tcpPortField.setColumns(4);
        ethernetPortPanel.add(tcpPortField, new GridBagConstraints(1, 1, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // This row is built hidden, but it still fills its grid cells so the column widths account
        // for it.
        ethernetSlaveNodeLabel = new JLabel("Slave Node Number");
        ethernetSlaveNodeLabel.setVisible(false);
        ethernetPortPanel.add(ethernetSlaveNodeLabel, new GridBagConstraints(0, 2,
            1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new
            Insets(0, 0, 0, 5), 0, 0));
        ethernetSlaveNodeField = new NumberField();
        ethernetSlaveNodeField.setVisible(false);
        ethernetPortPanel.add(ethernetSlaveNodeField, new GridBagConstraints(1, 2,
            1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new
            Insets(0, 0, 0, 5), 0, 0));
        ethernetSlaveDefaultLabel = new JLabel("(Default=255)");
        ethernetSlaveDefaultLabel.setVisible(false);
        ethernetPortPanel.add(ethernetSlaveDefaultLabel, new GridBagConstraints(2,
            2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new
            Insets(0, 0, 0, 0), 0, 0));
        
        // Row: Source Port radio buttons. 
        JPanel serialPortChoicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        controls.add(serialPortChoicePanel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
            0));
        serialPortRadio = new JRadioButton("Serial Port");
        serialPortChoicePanel.add(serialPortRadio);
        portTypeGroup.add(serialPortRadio);
        serialPortRadio.setBorder(null);
        serialPortRadio.setMargin(new Insets(0, 0, 0, 0));
        serialPortRadio.setName("serialPortOpt");
        serialPortChoicePanel.add(Box.createHorizontalStrut(5));
        serialPort = new ValueComboBox();
        serialPortChoicePanel.add(serialPort);
        // Only the serial selector gets a component name here. ethernetPort is left unnamed.
        serialPort.setName("serialPort");

        // Row: Serial Slave Node Number.
        JPanel serialSlaveNodePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The NORTHWEST anchor keeps this row at the top of its cell when the status panel, which
        // spans rows 1 to 4, makes those rows taller.
        controls.add(serialSlaveNodePanel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        serialSlaveNodeLabel = new JLabel("Slave Node Number");
        serialSlaveNodePanel.add(serialSlaveNodeLabel);
        serialSlaveNodePanel.add(Box.createHorizontalStrut(5));
        serialSlaveNodeField = new NumberField();
        serialSlaveNodePanel.add(serialSlaveNodeField);
        serialSlaveNodePanel.add(Box.createHorizontalStrut(5));
        serialSlaveDefaultLabel = new JLabel("(Default=1)");
        serialSlaveNodePanel.add(serialSlaveDefaultLabel);

        // Polling options pane.
        controls.add(pollingPane, new GridBagConstraints(0, 5, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

        // Row: Enable automatic polling.
        JPanel autoPollingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        autoPollingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Weight 1 gives this grid column the pane's extra width, while the WEST anchor keeps the
        // row's contents at the left.
        pollingControls.add(autoPollingPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        autoPollingBox = new CheckBoxField("Automatic Polling");
        autoPollingPanel.add(autoPollingBox);
        autoPollingBox.setBorder(null);
        autoPollingBox.setMargin(new Insets(0, 0, 0, 0));
        autoPollingBox.setName("autoPollingChkbx");
        autoPollingPanel.add(Box.createHorizontalStrut(50));
        everyLabel = new JLabel("every");
        autoPollingPanel.add(everyLabel);
        pollRateField = new NumberField();
        pollRateField.setColumns(4);
        autoPollingPanel.add(pollRateField);
        autoPollingPanel.add(Box.createHorizontalStrut(5));
        pollRateUnitLabel = new JLabel("msec");
        autoPollingPanel.add(pollRateUnitLabel);
        autoPollingPanel.add(Box.createHorizontalStrut(30));
        pollOffsetLabel = new JLabel("poll offset");
        autoPollingPanel.add(pollOffsetLabel);
        autoPollingPanel.add(Box.createHorizontalStrut(5));
        pollOffsetField = new NumberField();
        pollOffsetField.setColumns(4);
        autoPollingPanel.add(pollOffsetField);
        autoPollingPanel.add(Box.createHorizontalStrut(5));
        pollOffsetUnitLabel = new JLabel("msec");
        autoPollingPanel.add(pollOffsetUnitLabel);

        // Row: Skip execution when the buffer is too full.
        JPanel skipExecPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        skipExecPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        pollingControls.add(skipExecPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        // This row sits under the polling row in the same pane. Its checkbox and percent field are
        // enabled through updateTimeoutFields, not updatePollingFields.
        skipExecBox = new CheckBoxField("Skip execution if buffer is greater than");
        skipExecPanel.add(skipExecBox);
        skipExecBox.setBorder(null);
        skipExecBox.setMargin(new Insets(0, 0, 0, 0));
        skipExecBox.setName("skipExecPercChkbx");
        skipExecPanel.add(Box.createHorizontalStrut(5));
        skipPercentField = new NumberField();
        skipPercentField.setColumns(4);
        skipExecPanel.add(skipPercentField);
        skipExecPanel.add(Box.createHorizontalStrut(5));
        skipPercentUnitLabel = new JLabel("% full");
        skipExecPanel.add(skipPercentUnitLabel);

        // Tagname mapping pane.
        controls.add(tagMappingPane, new GridBagConstraints(0, 6, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

        // Row: Remote project.
        JPanel remoteProjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Spans seven columns because the array and string rows below use seven: the radio, the
        // label, the selector and a panel spanning columns 3 to 6.
        tagMappingControls.add(remoteProjectPanel, new GridBagConstraints(0, 0, 7,
            1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            10, 5, 0), 0, 0));
        remoteProjectPanel.add(new JLabel("Remote Project"));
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
        
        // Row: Table of single tag mappings.
        JPanel tablePanel = new JPanel();
        tagMappingControls.add(tablePanel, new GridBagConstraints(0, 1, 7, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        // With a horizontal BoxLayout, setting alignmentY to 0 on both the radio and the scroll
        // pane aligns their top edges.
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.X_AXIS));
        nonArrayRadio = new JRadioButton("Non-Array");
        nonArrayRadio.setAlignmentY(Component.TOP_ALIGNMENT);
        tablePanel.add(nonArrayRadio);
        tagTypeGroup.add(nonArrayRadio);
        nonArrayRadio.setBorder(null);
        nonArrayRadio.setMargin(new Insets(0, 0, 0, 0));
        nonArrayRadio.setName("nonArrayOpt");
        tablePanel.add(Box.createHorizontalStrut(10));
        tableScrollPane = new JScrollPane();
        tableScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
        tablePanel.add(tableScrollPane);
        // Fixes the visible table area at 360 by 160, so the dialog size does not follow the
        // number of model rows.
        tableScrollPane.setPreferredSize(new Dimension(360, 160));
        tagTable = new EditableTable();
        // Starts with 15 empty rows in two columns, this project then remote project. Rows are not
        // added here, so these 15 are all the mapping rows this model offers.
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
                {null, null}
            },
            new String [] {
                "Tags of This Project", "Tags of Remote Project"
            }
        ));
        // Putting the table in the scroll pane's viewport is what makes the JTable column headers
        // appear above it.
        tableScrollPane.setViewportView(tagTable);

        // Row: Array tag mapping. 
        arrayRadio = new JRadioButton("Array");
        tagMappingControls.add(arrayRadio, new GridBagConstraints(0, 2, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        tagTypeGroup.add(arrayRadio);
        arrayRadio.setBorder(null);
        arrayRadio.setMargin(new Insets(0, 0, 0, 0));
        arrayRadio.setName("arrayOpt");
        arrayThisLabel = new JLabel("<html><p align=\"right\">Array Tag of<br>This Project</p></html>");
        arrayThisLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Weight 1 with horizontal fill lets the label column take the extra width. The
        // right-aligned text then sits against the selector column.
        tagMappingControls.add(arrayThisLabel, new GridBagConstraints(1, 2, 1, 1, 1, 0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        arrayThisProjectTag = new TagSelectorField();
        tagMappingControls.add(arrayThisProjectTag, new GridBagConstraints(2, 2, 1,
            1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // Spans columns 3 to 6 so the index fields share the width that the remote project row set
        // up.
        JPanel thisProjectIndexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tagMappingControls.add(thisProjectIndexPanel, new GridBagConstraints(3, 2, 4,
            1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        thisArrayStartLabel = new JLabel("Starting Index");
        thisProjectIndexPanel.add(thisArrayStartLabel);
        thisProjectIndexPanel.add(Box.createHorizontalStrut(5));
        // The start index, end index, remote start index and string length fields are all built
        // with the same constructor arguments.
        thisArrayStartField = new NumberField(false, 1, null);
        thisProjectIndexPanel.add(thisArrayStartField);
        thisArrayStartField.setColumns(4);
        thisProjectIndexPanel.add(Box.createHorizontalStrut(10));
        thisArrayEndLabel = new JLabel("End Index");
        thisProjectIndexPanel.add(thisArrayEndLabel);
        thisProjectIndexPanel.add(Box.createHorizontalStrut(5));
        thisArrayEndField = new NumberField(false, 1, null);
        thisProjectIndexPanel.add(thisArrayEndField);
        thisArrayEndField.setColumns(4);
        
        // Row: Remote Array tag mapping. 
        arrayRemoteLabel = new JLabel("<html><p align=\"right\">Array Tag of<br>Remote Project</p></html>");
        arrayRemoteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tagMappingControls.add(arrayRemoteLabel, new GridBagConstraints(1, 3, 1, 1,
            1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        arrayRemoteProjectTag = new TagSelectorField();
        tagMappingControls.add(arrayRemoteProjectTag, new GridBagConstraints(2, 3, 1,
            1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 5, 5), 0, 0));
        JPanel remoteProjectIndexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tagMappingControls.add(remoteProjectIndexPanel, new GridBagConstraints(3, 3,
            4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        remoteArrayStartLabel = new JLabel("Starting Index");
        remoteProjectIndexPanel.add(remoteArrayStartLabel);
        remoteProjectIndexPanel.add(Box.createHorizontalStrut(5));
        remoteArrayStartField = new NumberField(false, 1, null);
        remoteProjectIndexPanel.add(remoteArrayStartField);
        remoteArrayStartField.setColumns(4);

        // Row: String tag mapping. 
        stringRadio = new JRadioButton("String");
        // The string radio occupies column 0 of grid row 4, directly under the two array rows.
        tagMappingControls.add(stringRadio, new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        tagTypeGroup.add(stringRadio);
        stringRadio.setBorder(null);
        stringRadio.setMargin(new Insets(0, 0, 0, 0));
        stringRadio.setName("stringOpt");
        stringThisLabel = new JLabel("<html><p align=\"right\">String Tag of<br>This Project</p></html>");
        stringThisLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tagMappingControls.add(stringThisLabel, new GridBagConstraints(1, 4, 1, 1,
            1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
            5, 5, 5), 0, 0));
        stringThisTag = new TagSelectorField();
        tagMappingControls.add(stringThisTag, new GridBagConstraints(2, 4, 1, 1, 0,
            0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5,
            5), 0, 0));
        JPanel thisProjectCharPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tagMappingControls.add(thisProjectCharPanel, new GridBagConstraints(3, 4, 4,
            1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5,
            5, 5), 0, 0));
        stringLengthLabel = new JLabel("Number of Characters");
        thisProjectCharPanel.add(stringLengthLabel);
        thisProjectCharPanel.add(Box.createHorizontalStrut(5));
        stringLengthField = new NumberField(false, 1, null);
        thisProjectCharPanel.add(stringLengthField);
        stringLengthField.setColumns(4);

        // Row: Remote string tag mapping. 
        stringRemoteLabel = new JLabel("<html><p align=\"right\">String Tag of<br>Remote Project</p></html>");
        stringRemoteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // As the last row of the tag mapping grid, this label and its selector have no bottom
        // inset.
        tagMappingControls.add(stringRemoteLabel, new GridBagConstraints(1, 5, 1, 1,
            1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
            5, 0, 5), 0, 0));
        stringRemoteTag = new TagSelectorField();
        tagMappingControls.add(stringRemoteTag, new GridBagConstraints(2, 5, 1, 1, 0,
            0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            5), 0, 0));

        editorPanel = new InstructionEditorPanel();
        // The only control with weight 1 in both directions and fill BOTH, so it takes all extra
        // space when the dialog grows. A 10 pixel top gap separates it from the tag mapping pane.
        controls.add(editorPanel, new GridBagConstraints(0, 7, 2, 1, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 5), 0, 0));
        
        // Listeners.
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                setRemoteMode(false);
            }
        });
        readButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                setRemoteMode(true);
            }
        });
    }

}
