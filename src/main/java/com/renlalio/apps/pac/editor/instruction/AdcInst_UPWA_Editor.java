/*
 * Edits an unpack-word-array instruction: source and destination array operands, source start and
 * end columns, a destination start column and an overflow flag tag. The same three unpack types,
 * radio values 0, 1 and 2, drive applyUnpackType, which swaps the operand filters on the two array
 * fields. The column fields and overflow keep fixed numeric and boolean filters bound once in the
 * constructor. When either array field loses focus, a ModuleVerifier runs on that field alone.
 * verify checks the source column range, then the destination start column against the destination
 * array's column count.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_UPWA;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import unnamed.ConfigItem;
import unnamed.TagSelectorField;
import unnamed.ModuleVerifier;
import unnamed.TagFilter;
import unnamed.ItemKind;
import unnamed.RadioValueGroup;
import unnamed.InstructionEditorPanel;
import unnamed.StructureChooserPanel;

public class AdcInst_UPWA_Editor extends InstructionDialog implements DataTypeSpec {
    /**
     * Set in the constructor to the instruction cast to AdcInst_UPWA; it stays null until then.
     */
    AdcInst_UPWA upwaInstruction = null;

    /**
     * Also registered on both array fields in buildLayout. The JRadioButton check drops their
     * events, so only a radio click rebinds the filters.
     */
    ActionListener optionListener = new ActionListener() {
        @Override
        public void actionPerformed( ActionEvent e ) {
            if ( !(e.getSource() instanceof JRadioButton ) ) {
                return;
            }

            final Integer unpackType = (Integer) unpackTypeGroup.getValue();
            applyUnpackType(unpackType);
        }
    };

    private InstructionEditorPanel commentPanel;
    private TagSelectorField destArrayField;
    private TagSelectorField destStartColumnField;
    private TagSelectorField overflowField;
    private TagSelectorField sourceArrayField;
    private TagSelectorField sourceEndColumnField;
    private TagSelectorField sourceStartColumnField;
    private StructureChooserPanel structurePanel;
    private JRadioButton dwordToByteButton;
    private JRadioButton wordToByteButton;
    private JRadioButton dwordToWordButton;

    /**
     * Values 0, 1 and 2 map to dword-to-byte, word-to-byte and dword-to-word through setItems in
     * the constructor; listeners cast getValue() to Integer.
     */
    private final RadioValueGroup unpackTypeGroup = new RadioValueGroup();

    //  C O N S T R U C T O R  / I N I T
    //------------------------------------

    public AdcInst_UPWA_Editor(Frame f, AdcInstruction i) {
        super(f, i);

        // Creates every field and button, so it must precede setItems and every bind below.
        buildLayout();

        unpackTypeGroup.setItems(
                Arrays.asList(dwordToByteButton, wordToByteButton, dwordToWordButton),
                Arrays.asList(0, 1, 2));

        upwaInstruction = (AdcInst_UPWA) i;
        // Ties the comment panel to this editor before populateTable places it.
        commentPanel.bindToEditor(this);

        // Column operands accept NUMBER_IN tags only. These filters do not depend on the unpack
        // type, so applyUnpackType leaves them alone.
        sourceStartColumnField.bind(this.tagSource, new TagFilter(ItemKind.NUMBER_IN));
        sourceStartColumnField.setName("Source Start Column");
        sourceStartColumnField.setLabel("StartColumn");

        sourceEndColumnField.bind(this.tagSource, new TagFilter(ItemKind.NUMBER_IN));
        sourceEndColumnField.setName("Source End Column");
        sourceEndColumnField.setLabel("EndColumn");

        destStartColumnField.bind(this.tagSource, new TagFilter(ItemKind.NUMBER_IN));
        destStartColumnField.setName("Destination Start Column");
        destStartColumnField.setLabel("DestStartColumn");

        // Overflow is bound as a BOOLEAN_OUT operand, also independent of the unpack type.
        overflowField.bind(this.tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
        overflowField.setName("Overflow");
        overflowField.setLabel("Overflow");

        // The array fields get names but no labels here; their filters come from applyUnpackType
        // just below.
        sourceArrayField.setName("Source Array");
        destArrayField.setName("Destination Array");

        // Filters for the stored type are bound before populateTable runs, so the array fields
        // start with the matching operand filter.
        final AdcInst_UPWA upwaInstr = (AdcInst_UPWA) i;
        final int unpackType = upwaInstr.getUnpackType();
        applyUnpackType(unpackType);

        // The rows are parallel: the property name at index n pairs with the item at index n, and
        // "UnpackType" pairs with the whole radio group.
        Object[][] dataSet =
            { { "Comment",
                    "SourceArray",
                    "SourceStartColumn",
                    "SourceEndColumn",
                    "DestinationArray",
                    "DestinationStartColumn",
                    "OverFlow",
                    "UnpackType",
                    },

              { commentPanel,
                    sourceArrayField,
                    sourceStartColumnField,
                    sourceEndColumnField,
                    destArrayField,
                    destStartColumnField,
                    overflowField,
                    unpackTypeGroup } } ;

        populateTable(dataSet);

        //--- Add the listeners to each row ---

        sourceArrayField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                // A temporary focus loss, such as activating another window, does not count, so
                // validation runs only on a permanent focus change.
                if ( evt.isTemporary() ) {
                    return;
                }
                final Component oppositeComponent = evt.getOppositeComponent();
                // No validation when focus goes to no component or to a button, so pressing a
                // button right after editing does not first trigger a validation of this field.
                if ( oppositeComponent == null  ||  oppositeComponent instanceof JButton ) {
                    return;
                }

                //  Call the validate method on a ModuleVerifier object that
                //  has a list of fields that need to be validated.
                new ModuleVerifier(getOwner(), Arrays.asList(
                            (ConfigItem) sourceArrayField), null).verify();
            }
        });

        // Same rules as the source array listener, applied to the destination array field alone.
        destArrayField.addFocusListener( new FocusAdapter() {
            @Override
            public void focusLost( FocusEvent evt ) {
                if ( evt.isTemporary() ) {
                    return;
                }
                final Component oppositeComponent = evt.getOppositeComponent();
                if ( oppositeComponent == null  ||  oppositeComponent instanceof JButton ) {
                    return;
                }

                //  Call the validate method on a ModuleVerifier object
                //  that has a list of fields that need to be validated.

                new ModuleVerifier( getOwner(), Arrays.asList( (ConfigItem)destArrayField ), null).verify();
            }
        });

        structure.setValues(HtmlUtil.getHTMLTagMap());
        // Sizes the dialog after the fields have been populated and listeners attached.
        pack();
    }

    //  A P P L Y
    //-------------

    /** Update the tag filters of the source and destination operands
     * according to the currently selected unpack type option.
     */
    private void applyUnpackType( int unpackType ) {
        // Bind the source field according to the current unpack option.
        {   final TagFilter filter = unpackType == 1
                        ? OperandTypeOption.UPWA_SRC_16_TO_8.createOperandInfo()
                        : OperandTypeOption.UPWA_SRC_32_TO_X.createOperandInfo();

            // Type 1 gets the 16-bit source filter; types 0 and 2 share the 32-bit one.
            sourceArrayField.bind(tagSource, filter);
        }

        // Bind the destination field according to the current unpack option.
        // If we're doing a dword to word operation, make sure to only allow
        // word types. Otherwise, byte types.
        {   final TagFilter filter = unpackType == 2
                        ? OperandTypeOption.UPWA_DST_32_TO_16.createOperandInfo()
                        : OperandTypeOption.UPWA_DST_X_TO_8.createOperandInfo();

            // Type 2 gets the 16-bit destination filter; types 0 and 1 both use the 8-bit one.
            destArrayField.bind(tagSource, filter);
        }
    }

    //  V E R I F Y
    //---------------

    /** Checks to see if the user input is correct. */
    @Override
    protected boolean verify() {
        // An empty destination gives a null tag, which skips the destination check below and
        // leaves the source result as the answer.
        final AdcDataOperand destArrayValue = (AdcDataOperand) destArrayField.getValue();
        final AdcAbstractTag destArrayTag = destArrayValue != null
                ?   destArrayValue.getTag()
                :   null;

        // Source array, start and end columns are checked together first; their result gates the
        // destination check.
        boolean result = checkIndexOperands(sourceArrayField, sourceStartColumnField, sourceEndColumnField);

        //  If source array and start and end columns are defined,
        //  check the destination array and start index.
        if ( result  &&  destArrayTag != null ) {
            // The destination array's column count is the bound. For example, a 10-column
            // destination tag passes 10 as the limit for the start column. The cast requires the
            // destination tag to be an AdcTag.
            result = checkIndexOperandStart(destArrayField,
                        destStartColumnField,
                        Integer.valueOf(((AdcTag) destArrayTag).getNumCols()) );
        }

        return result;
    }

    /** Returns a list of fields that are considered secondary
     * for the editor's validation logic. */
    @Override
    protected Collection<? extends ConfigItem> getSecondaryElements() {
        // Lists the source array and its two column fields, then the destination array and its
        // start column; overflow is left out.
        final List<ConfigItem> fieldList = new ArrayList<ConfigItem>();

        fieldList.add(sourceArrayField);
        fieldList.add(sourceStartColumnField);
        fieldList.add(sourceEndColumnField);

        final AdcDataOperand sourceArrayValue = (AdcDataOperand) sourceArrayField.getValue();

        fieldList.add(destArrayField);
        fieldList.add(destStartColumnField);

        final AdcDataOperand destArrayValue = (AdcDataOperand) destArrayField.getValue();

        return fieldList;
    }

    //--------------------------------------------------------------------------
    /** Returns a collection of ConfigItem objects in this dialog */
    @Override
    public Collection<ConfigItem> getElements() {
        // Returns the six operand fields; the comment panel and radio group are excluded.
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        final ConfigItem[] array = {
            sourceArrayField,
            sourceStartColumnField,
            sourceEndColumnField,
            destArrayField,
            destStartColumnField,
            overflowField
        };

        return Arrays.asList(array);
    }

    //  B U I L D   L A Y O U T
    //---------------------------

    private void buildLayout() {
        // The grid has five columns. Column 0 holds labels and columns 1-2 the source array and
        // columns, while columns 3-4 hold the destination array, start column and overflow. Only
        // the comment panel carries weights.
        final Container contentPane = getContentPane();
        final GridBagLayout gridbagLayout = new GridBagLayout();

        contentPane.setLayout(gridbagLayout);

        structurePanel = new StructureChooserPanel(this);
        // Spans all five columns and is anchored to the right edge.
        contentPane.add(structurePanel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        dwordToByteButton = new JRadioButton("DWord (32-bit) -> Byte (8-bit)");
        GridBagConstraints g1 = new GridBagConstraints();
        g1.anchor = GridBagConstraints.WEST;
        g1.gridwidth = 3;
        g1.insets = new Insets(0, 0, 0, 5);
        g1.gridx = 0;
        g1.gridy = 1;
        getContentPane().add(dwordToByteButton, g1);
        dwordToByteButton.addActionListener(optionListener);

        wordToByteButton = new JRadioButton("Word (16-bit) -> Byte (8-bit)");
        GridBagConstraints g2 = new GridBagConstraints();
        g2.anchor = GridBagConstraints.WEST;
        g2.gridwidth = 3;
        g2.insets = new Insets(0, 0, 0, 5);
        g2.gridx = 0;
        g2.gridy = 2;
        getContentPane().add(wordToByteButton, g2);
        wordToByteButton.addActionListener(optionListener);
    
        dwordToWordButton = new JRadioButton("DWord (32-bit) -> Word (16-bit)");
        GridBagConstraints g3 = new GridBagConstraints();
        g3.anchor = GridBagConstraints.WEST;
        g3.gridwidth = 3;
        g3.insets = new Insets(0, 0, 5, 5);
        g3.gridx = 0;
        g3.gridy = 3;
        getContentPane().add(dwordToWordButton, g3);
        dwordToWordButton.addActionListener(optionListener);

        // Column 1 ========================================================
        contentPane.add(new JLabel("Source Array"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        sourceArrayField = new TagSelectorField();
        contentPane.add(sourceArrayField, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // Action events from this field reach optionListener but are discarded by its radio-button
        // check.
        sourceArrayField.addActionListener(optionListener);

        // Column 2 ========================================================
        contentPane.add(new JLabel("Destination Array"), new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));

        destArrayField = new TagSelectorField();
        contentPane.add(destArrayField, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        destArrayField.addActionListener(optionListener);

        // Column 1 ========================================================
        contentPane.add(new JLabel("Start Column"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        sourceStartColumnField = new TagSelectorField();
        contentPane.add(sourceStartColumnField, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // Column 2 ========================================================
        contentPane.add(new JLabel("Start Column"), new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        destStartColumnField = new TagSelectorField();
        contentPane.add(destStartColumnField, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // Column 1 ========================================================
        contentPane.add(new JLabel("End Column"), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        sourceEndColumnField = new TagSelectorField();
        contentPane.add(sourceEndColumnField, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // Column 2 ========================================================
        contentPane.add(new JLabel("Overflow"), new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // Row 7 leaves columns 0-2 empty, so overflow lines up under the destination fields.
        overflowField = new TagSelectorField();
        contentPane.add(overflowField, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        commentPanel = new InstructionEditorPanel();
        // The only component with weights of 1.0, so it absorbs all extra width and height when
        // the dialog is resized.
        contentPane.add(commentPanel, new GridBagConstraints(0, 8, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
}
