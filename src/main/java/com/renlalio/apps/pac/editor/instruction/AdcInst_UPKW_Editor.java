/*
 * Edits an unpack-word instruction, in which one source tag is split into two or four destination
 * tags. A three-way radio group picks the split: value 0 is dword-to-byte, 1 is word-to-byte and 2
 * is dword-to-word. The constructor builds the grid, maps the buttons to those values, names the
 * fields, binds tag filters for the stored unpack type and then fills the table. After that, both
 * the radio listener and onStructureToggled route into applyUnpackType and updateFieldStates, so
 * the filters, enabled positions and LSB/MSB/MSW captions follow the current selection. verify and
 * getElements read the same group value to decide whether positions 3 and 4 count.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInst_UPKW;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import unnamed.ConfigItem;
import unnamed.TagSelectorField;
import unnamed.TagFilter;
import unnamed.RadioValueGroup;
import unnamed.InstructionEditorPanel;
import unnamed.StructureChooserPanel;

public class AdcInst_UPKW_Editor extends InstructionDialog implements DataTypeSpec {

    /**
     * Holds the selected unpack type as an Integer 0, 1 or 2. Every method here casts getValue()
     * to Integer, so the values given in setItems must stay Integers.
     */
    private final RadioValueGroup unpackTypeGroup = new RadioValueGroup();

    /**
     * Shared by all three radio buttons. It rebinds the tag filters first, then refreshes enable
     * states, reading the structure choice from structurePanel so that a structure in use keeps
     * positions 3 and 4 disabled.
     */
    ActionListener radioListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            final int unpackType = (Integer) unpackTypeGroup.getValue();
            applyUnpackType(unpackType);
            updateFieldStates(unpackType, structurePanel.isUsingStructure());
        }
    };

    private TagSelectorField sourceField;
    private InstructionEditorPanel commentPanel;
    private StructureChooserPanel structurePanel;
    private JLabel position1Label;
    private JLabel sourceLabel;
    private JLabel position2Label;
    private JLabel position3Label;
    private JLabel position4Label;
    private TagSelectorField position2Field;
    private TagSelectorField position1Field;
    private TagSelectorField position3Field;
    private TagSelectorField position4Field;
    private JRadioButton wordToByteButton;
    private JRadioButton dwordToWordButton;
    private JLabel lsbLabel;
    private JLabel msbLabel;
    private Component upperSpacer;
    private JRadioButton dwordToByteButton;
    private JLabel mswLabel;
    private Component lowerSpacer;

    public AdcInst_UPKW_Editor(Frame owner, AdcInstruction instr) {
        super(owner, instr);

        // Must run before setItems and the field setup below, because it creates the radio buttons
        // and tag fields those calls use.
        buildLayout();


        // The two lists are parallel, so dwordToByteButton maps to 0, wordToByteButton to 1 and
        // dwordToWordButton to 2. Reordering either list changes what the stored unpack type
        // means.
        unpackTypeGroup.setItems(
            Arrays.asList(dwordToByteButton, wordToByteButton, dwordToWordButton),
            Arrays.asList(0, 1, 2));

        sourceField.setName("Source");
        sourceField.setLabel("Source");

        position1Field.setName("Position 1");
        position1Field.setLabel("DestPosition1");

        position2Field.setName("Position 2");
        position2Field.setLabel("DestPosition2");

        position3Field.setName("Position 3");
        position3Field.setLabel("DestPosition3");

        position4Field.setName("Position 4");
        position4Field.setLabel("DestPosition4");

        // Filters are bound from the instruction's stored type before populateTable runs, so every
        // position field already carries the filter for that type.
        final AdcInst_UPKW upkwInstr = (AdcInst_UPKW) instr;
        final int unpackType = upkwInstr.getUnpackType();
        applyUnpackType(unpackType);

        // Row 0 holds property names and row 1 the matching editor items at the same index.
        // "UnpackType" pairs with the radio group as a whole, not with a single button.
        final Object[][] fieldSet = {
                {
                        "Comment", "Source",
                        "UnpackType", "BytePosition1", "BytePosition2", "BytePosition3", "BytePosition4" },
                {
                        commentPanel, sourceField,
                        unpackTypeGroup, position1Field, position2Field, position3Field, position4Field } };

        populateTable(fieldSet);
        // Reads the group value rather than the local unpackType, so the initial enable states
        // match whatever the group holds after populateTable.
        updateFieldStates((Integer) unpackTypeGroup.getValue(), structurePanel.isUsingStructure());
        structure.setValues(HtmlUtil.getHTMLTagMap());
    }

    @Override
    protected boolean verify() {
        // Passes when position 1 or 2 holds a value. For example, type 1 with only position 3
        // filled fails, because positions 3 and 4 are considered only for dword-to-byte (type 0).
        boolean result = position1Field.getValue() != null
                || position2Field.getValue() != null;

        if ( !result && ((Integer) unpackTypeGroup.getValue()).intValue() == 0 ) {
            result = position3Field.getValue() != null
                    || position4Field.getValue() != null;
        }

        // On failure an error dialog owned by this editor is shown and false is returned.
        if ( !result ) {
            final String message = "At least one of the required destination tags MUST be defined.";
            JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    @Override
    protected Collection<? extends ConfigItem> getSecondaryElements() {
        // Only the source field is treated as secondary; the destination positions are left out.
        final List<ConfigItem> result = new ArrayList<ConfigItem>();
        result.add(sourceField);
        return result;
    }

    @Override
    public Collection<ConfigItem> getElements() {
        // Positions 3 and 4 are listed only for type 0, so a word-to-byte or dword-to-word edit
        // never returns those disabled fields.
        final List<ConfigItem> result = new ArrayList<ConfigItem>();

        result.add(sourceField);
        result.add(position1Field);
        result.add(position2Field);

        if ( ((Integer) unpackTypeGroup.getValue()).intValue() == 0 ) {
            result.add(position3Field);
            result.add(position4Field);
        }

        return result;
    }

    /**
     * With type 1, positions 3 and 4 and their labels are disabled, msbLabel is hidden, and
     * mswLabel shows "(MSB)" beside position 2 while "(LSB)" stays beside position 1. Type 2 shows
     * "(LSW)" and "(MSW)", and type 0 shows "(LSB)" and "(MSB)" beside positions 1 and 4. Labels
     * ignore usingStructure, so with a structure in use the type-0 fields go grey while their
     * labels stay enabled.
     */
    private void updateFieldStates(int unpackType, boolean usingStructure) {
        final boolean dword2Byte = unpackType == 0;

        position3Field.setEnabled(dword2Byte && !usingStructure);
        position3Label.setEnabled(dword2Byte);

        position4Field.setEnabled(dword2Byte && !usingStructure);
        position4Label.setEnabled(dword2Byte);

        msbLabel.setVisible(dword2Byte);
        mswLabel.setVisible( !dword2Byte );

        lsbLabel.setText( unpackType == 2 ? "(LSW)" : "(LSB)" );
        mswLabel.setText(unpackType == 1 ? "(MSB)" : "(MSW)");
    }

    @Override
    public void setUsingStructure(boolean usingStructure) {
        updateFieldStates((Integer) unpackTypeGroup.getValue(), usingStructure);
    }

    /**
     * The source filter is 16-bit only for type 1 and 32-bit for types 0 and 2. The destination
     * filter is 16-bit only for type 2 and 8-bit otherwise. All four positions are rebound even
     * when 3 and 4 are disabled, so their filter never lags behind the selection.
     */
    private void applyUnpackType(int unpackType) {
        //  Bind the source field according to the current unpack option.
        {   final TagFilter operandInfo = unpackType == 1
                        ? OperandTypeOption.UPKW_SRC_16_TO_8.createOperandInfo()
                        : OperandTypeOption.UPKW_SRC_32_TO_X.createOperandInfo();

            sourceField.bind(tagSource, operandInfo);
        }

        //  Bind the destination fields according to the current unpack option.
        //  If we're doing a dword to word operation, make sure to only allow
        //  word types. Otherwise, byte types.
        {   final TagFilter operandInfo = unpackType == 2
                        ? OperandTypeOption.UPKW_DST_32_TO_16.createOperandInfo()
                        : OperandTypeOption.UPKW_DST_X_TO_8.createOperandInfo();

            position1Field.bind(tagSource, operandInfo);
            position2Field.bind(tagSource, operandInfo);
            position3Field.bind(tagSource, operandInfo);
            position4Field.bind(tagSource, operandInfo);
        }
    }

    /**
     * The grid has seven columns. Columns 0-2 hold the radio buttons and source, column 3 a
     * stretching strut, and columns 4-6 the position labels, fields and byte/word captions. Rows
     * 4-7 are positions 1-4, and row 8 is the comment panel.
     */
    private void buildLayout() {
        final Container contentPane = getContentPane();
        final GridBagLayout gridbagLayout = new GridBagLayout();
        // Nine row weights, one for each of rows 0-8 used below.
        gridbagLayout.rowWeights = new double[] {0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        gridbagLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        contentPane.setLayout(gridbagLayout);

        structurePanel = new StructureChooserPanel(this);
        // Spans all seven columns and is anchored to the right edge.
        contentPane.add(structurePanel, new GridBagConstraints(0, 0, 7, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

        dwordToByteButton = new JRadioButton("DWord (32-bit)  -> Byte (8-bit)");
        GridBagConstraints g1 = new GridBagConstraints();
        g1.anchor = GridBagConstraints.WEST;
        g1.gridwidth = 4;
        g1.insets = new Insets(0, 10, 0, 5);
        g1.gridx = 0;
        g1.gridy = 1;
        getContentPane().add(dwordToByteButton, g1);
        dwordToByteButton.addActionListener(radioListener);

        wordToByteButton = new JRadioButton("Word (16-bit)  -> Byte (8-bit)");
        GridBagConstraints g2 = new GridBagConstraints();
        g2.gridwidth = 4;
        g2.anchor = GridBagConstraints.WEST;
        g2.insets = new Insets(0, 10, 0, 5);
        g2.gridx = 0;
        g2.gridy = 2;
        getContentPane().add(wordToByteButton, g2);
        wordToByteButton.addActionListener(radioListener);
        
        dwordToWordButton = new JRadioButton("DWord (32-bit) -> Word (16-bit)");
        GridBagConstraints g3 = new GridBagConstraints();
        g3.gridwidth = 4;
        g3.anchor = GridBagConstraints.WEST;
        g3.insets = new Insets(0, 10, 10, 5);
        g3.gridx = 0;
        g3.gridy = 3;
        getContentPane().add(dwordToWordButton, g3);
        dwordToWordButton.addActionListener(radioListener);

        sourceLabel = new JLabel("Source");
        GridBagConstraints g4 = new GridBagConstraints();
        g4.anchor = GridBagConstraints.EAST;
        g4.insets = new Insets(0, 0, 5, 5);
        g4.gridx = 0;
        g4.gridy = 4;
        getContentPane().add(sourceLabel, g4);

        sourceField = new TagSelectorField();
        contentPane.add(sourceField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // Its weightx of 1.0 makes this gap column take any spare width when the dialog widens,
        // pushing the position block to the right.
        upperSpacer = Box.createHorizontalStrut(20);
        GridBagConstraints g5 = new GridBagConstraints();
        g5.weightx = 1.0;
        g5.insets = new Insets(0, 0, 5, 5);
        g5.gridx = 3;
        g5.gridy = 4;
        getContentPane().add(upperSpacer, g5);

        position1Label = new JLabel("Position 1");
        GridBagConstraints g6 = new GridBagConstraints();
        g6.anchor = GridBagConstraints.EAST;
        g6.insets = new Insets(0, 0, 5, 5);
        g6.gridx = 4;
        g6.gridy = 4;
        getContentPane().add(position1Label, g6);

        position1Field = new TagSelectorField();
        GridBagConstraints g7 = new GridBagConstraints();
        g7.insets = new Insets(0, 0, 5, 5);
        g7.fill = GridBagConstraints.BOTH;
        g7.gridx = 5;
        g7.gridy = 4;
        getContentPane().add(position1Field, g7);

        lsbLabel = new JLabel("(LSB)");
        GridBagConstraints g8 = new GridBagConstraints();
        g8.fill = GridBagConstraints.HORIZONTAL;
        g8.anchor = GridBagConstraints.WEST;
        g8.insets = new Insets(0, 0, 5, 0);
        g8.gridx = 6;
        g8.gridy = 4;
        getContentPane().add(lsbLabel, g8);

        position2Label = new JLabel("Position 2");
        GridBagConstraints g9 = new GridBagConstraints();
        g9.anchor = GridBagConstraints.EAST;
        g9.insets = new Insets(0, 0, 5, 5);
        g9.gridx = 4;
        g9.gridy = 5;
        getContentPane().add(position2Label, g9);

        position2Field = new TagSelectorField();
        GridBagConstraints g10 = new GridBagConstraints();
        g10.insets = new Insets(0, 0, 5, 5);
        g10.fill = GridBagConstraints.BOTH;
        g10.gridx = 5;
        g10.gridy = 5;
        getContentPane().add(position2Field, g10);

        // Shares row 5 with position 2. updateFieldStates shows it only when msbLabel is hidden,
        // so the visible second caption moves between rows 5 and 7.
        mswLabel = new JLabel("(MSW)");
        GridBagConstraints g11 = new GridBagConstraints();
        g11.anchor = GridBagConstraints.WEST;
        g11.insets = new Insets(0, 0, 5, 0);
        g11.gridx = 6;
        g11.gridy = 5;
        getContentPane().add(mswLabel, g11);

        position3Label = new JLabel("Position 3");
        GridBagConstraints g12 = new GridBagConstraints();
        g12.anchor = GridBagConstraints.EAST;
        g12.insets = new Insets(0, 0, 5, 5);
        g12.gridx = 4;
        g12.gridy = 6;
        getContentPane().add(position3Label, g12);

        position3Field = new TagSelectorField();
        GridBagConstraints g13 = new GridBagConstraints();
        g13.insets = new Insets(0, 0, 5, 5);
        g13.fill = GridBagConstraints.BOTH;
        g13.gridx = 5;
        g13.gridy = 6;
        getContentPane().add(position3Field, g13);

        // Keeps caption column 6 at least 35 pixels wide in row 6, which has no caption of its
        // own.
        lowerSpacer = Box.createHorizontalStrut(35);
        GridBagConstraints g14 = new GridBagConstraints();
        g14.fill = GridBagConstraints.HORIZONTAL;
        g14.insets = new Insets(0, 0, 5, 0);
        g14.gridx = 6;
        g14.gridy = 6;
        getContentPane().add(lowerSpacer, g14);

        position4Label = new JLabel("Position 4");
        GridBagConstraints g15 = new GridBagConstraints();
        g15.anchor = GridBagConstraints.EAST;
        g15.insets = new Insets(0, 0, 5, 5);
        g15.gridx = 4;
        g15.gridy = 7;
        getContentPane().add(position4Label, g15);

        position4Field = new TagSelectorField();
        GridBagConstraints g16 = new GridBagConstraints();
        g16.insets = new Insets(0, 0, 5, 5);
        g16.fill = GridBagConstraints.BOTH;
        g16.gridx = 5;
        g16.gridy = 7;
        getContentPane().add(position4Field, g16);

        msbLabel = new JLabel("(MSB)");
        GridBagConstraints g17 = new GridBagConstraints();
        g17.anchor = GridBagConstraints.WEST;
        g17.insets = new Insets(0, 0, 5, 0);
        g17.gridx = 6;
        g17.gridy = 7;
        getContentPane().add(msbLabel, g17);

        commentPanel = new InstructionEditorPanel();
        // Ties the comment panel to this editor before the constructor hands it to populateTable.
        commentPanel.bindToEditor(this);
        contentPane.add(commentPanel, new GridBagConstraints(0, 8, 7, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Sizes the dialog to the preferred sizes of the grid just built.
        pack();
    }
}
