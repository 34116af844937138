/*
 * Builds and runs a Swing dialog that edits an ASTAT instruction. The instruction's operands are a
 * source array, optional row and column bounds, an output, an overflow flag, and one statistic
 * picked from seven radio buttons. The constructor lays out the components and binds each selector
 * field to the inherited tagSource with a data-type filter. It then maps the radio buttons to
 * integer codes and registers every field with populateTable under its key. Whenever the array
 * field changes, detectArrayType reads the chosen tag and applyArrayType enables the row fields
 * only for 2D arrays and restricts boolean arrays to Sum. verify and getSecondaryElements use the
 * same 1D/2D split, so the row operands count only for 2D arrays.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import unnamed.ConfigItem;
import unnamed.ModuleVerifier;
import unnamed.ItemKind;
import unnamed.RadioValueGroup;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.TagUtils;
import unnamed.InstructionEditorPanel;

public class AdcInst_ASTAT_Editor extends InstructionDialog {

    /**
     * Result of classifying the selected array tag. TYPE_UNKNOWN covers no selection and a tag
     * that is neither 1D nor 2D. applyArrayType treats it like TYPE_1D and disables the rows.
     */
    private enum ArrayKind {
        TYPE_UNKNOWN,
        TYPE_1D,
        TYPE_2D;
    }

    /**
     * Pairs each statistic radio button with the integer stored under the "StatType" key; the
     * pairs are set in the constructor.
     */
    private RadioValueGroup statTypeGroup;

	private InstructionEditorPanel commentPanel;

    private TagSelectorField arrayInput;
    private TagSelectorField startRow;
    private TagSelectorField endRow;
    private TagSelectorField startColumn;
    private TagSelectorField endColumn;
    private TagSelectorField output;
    private TagSelectorField greaterThanValue;
    private TagSelectorField lessThanValue;
    private TagSelectorField overflow;

    /**
     * Kept as fields, unlike the other labels, so applyArrayType can grey them out together with
     * the row fields when the array is not 2D.
     */
    private JLabel startRowLabel;
    private JLabel endRowLabel;

    private JRadioButton sumButton;
    private JRadioButton minButton;
    private JRadioButton maxButton;
    private JRadioButton averageButton;
    private JRadioButton medianButton;
    private JRadioButton greaterThanButton;
    private JRadioButton lessThanButton;
    
    /**
     * Also queried by updateEnabledState and applyArrayType. While it reports structure mode, the
     * threshold fields and the row fields stay disabled.
     */
    private StructureChooserPanel structureSelector;

	/** Creates a new editor for an ASTAT instruction. */
	public AdcInst_ASTAT_Editor(Frame parent, AdcInstruction inst) {
		super(parent, inst);

        // initComponents must run first, because every field used below is created there and would
        // otherwise still be null.
        initComponents();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);

        arrayInput.bind(tagSource, new TagFilter(ItemKind.PRIMITIVE_AR));
        arrayInput.setName("Array");
        startRow.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        startRow.setName("Start Row");
        // The row fields start disabled. They become editable only once applyArrayType sees a 2D
        // array outside structure mode.
        startRow.setEnabled(false);
        startRow.setLabel("StartRow");
        endRow.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        endRow.setName("End Row");
        endRow.setEnabled(false);
        endRow.setLabel("EndRow");
        startColumn.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        startColumn.setName("Start Column");
        startColumn.setLabel("StartColumn");
        endColumn.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        endColumn.setName("End Column");
        endColumn.setLabel("EndColumn");
        output.bind(tagSource, new TagFilter(ItemKind.NUMBER_OUT));
        output.setName("Output");
        output.setLabel("Output");
        overflow.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
        overflow.setName("Overflow");
        overflow.setLabel("Overflow");
        lessThanValue.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        lessThanValue.setName("Number of Elements Less Than");
        lessThanValue.setLabel("LessThan");
        greaterThanValue.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        greaterThanValue.setName("Number of Elements Greater Than");
        greaterThanValue.setLabel("GreaterThan");
        
        JRadioButton[] keys = {
            this.sumButton,
            this.minButton,
            this.maxButton,
            this.averageButton,
            this.medianButton,
            this.greaterThanButton,
            this.lessThanButton
        };

        // Paired by position with keys: Sum=0, Max=1, Min=2, Average=3, Median=4, GreaterThan=5,
        // LessThan=6. Min and Max carry codes 2 and 1, so the codes do not follow button order.
        Integer[] values = {0, 2, 1, 3, 4, 5, 6};
        statTypeGroup.setItems(Arrays.asList(keys), Arrays.asList(values));
        
        // One shared listener: any change of statistic re-evaluates whether the greater-than and
        // less-than value fields may be edited.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEnabledState();
            }
        };
        
        greaterThanButton.addActionListener(l);
        lessThanButton.addActionListener(l);
        sumButton.addActionListener(l);
        minButton.addActionListener(l);
        maxButton.addActionListener(l);
        averageButton.addActionListener(l);
        medianButton.addActionListener(l);
        
        // Row 0 holds the keys and row 1 the component at the same index, e.g. "StatType" pairs
        // with statTypeGroup and "OverFlow" with overflow. The two rows must stay the same length
        // and aligned.
        Object[][] prevData = {
            {"Comment", "SourceArray", "SourceStartRow", "SourceEndRow", "SourceStartColumn", "SourceEndColumn", "Output", "OverFlow", "GreaterThanValue", "LessThanValue", "StatType"},
            {commentPanel, arrayInput, startRow, endRow, startColumn, endColumn, output, overflow, greaterThanValue, lessThanValue, statTypeGroup}
        };                             
        
        // Called before the array type is first detected, since detectArrayType reads arrayInput's
        // current value.
        this.populateTable(prevData);
        
        // Use the initial selection of arrayInput to determine if it is a 1D or 2D array.
        detectArrayType(arrayInput, true, false);
        // Sets the threshold-field enablement for whichever statistic is selected at this point.
        updateEnabledState();

        // Checks the current operand again. For a 2D tag it calls applyArrayType with
        // applyDefaultValues true, which in the 2D branch changes only enablement and never
        // values.
        AdcDataOperand op = (AdcDataOperand) arrayInput.getValue();
        if (op != null) {
            AdcAbstractTag tag = op.getTag();
            if (tag.is2DArrayTag()) {
                applyArrayType(arrayInput, ArrayKind.TYPE_2D, true, tag.isBooleanTag());
            }
        }
           
        // Only a permanent focus loss re-detects the array type; temporary losses are ignored.
        // Validation is skipped when focus moves to a JButton, so clicking a dialog button does
        // not first validate the array field.
        arrayInput.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					boolean autoIntSelection = !(e.getOppositeComponent() instanceof JButton);
					detectArrayType(arrayInput, true, autoIntSelection);
				}
			}
		});
		// An action event on the field always validates it and re-detects the array type.
		arrayInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                detectArrayType(arrayInput, true, true);
			}
		});
        
        // Fills the inherited structure control with the map from HtmlUtil.getHTMLTagMap.
        structure.setValues(HtmlUtil.getHTMLTagMap());
	}
    
    /**
     * Decides validity by array shape. A 1D tag is checked only against the column bounds through
     * checkIndexOperands. Any other tag is handled as 2D: the array and row fields first go
     * through ModuleVerifier, then all five index operands go through checkFiveOperands. Each
     * branch reapplies the array type first, so the enabled fields match what is being checked.
     */
    @Override
    protected boolean verify() {
        AdcDataOperand op = (AdcDataOperand)arrayInput.getValue();
        if (op == null) {
            new ModuleVerifier(this, Arrays.<ConfigItem>asList(arrayInput), null).verify();
            return false;
        }
        AdcAbstractTag tag = op.getTag();

        if (tag.is1DArrayTag()) {
            applyArrayType(arrayInput, ArrayKind.TYPE_1D, true, tag.isBooleanTag());
            return checkIndexOperands(arrayInput, startColumn, endColumn);
        }

        applyArrayType(arrayInput, ArrayKind.TYPE_2D, true, tag.isBooleanTag());
        List<ConfigItem> rOperands = Arrays.asList((ConfigItem)arrayInput, startRow, endRow);
        // The same list is passed as both arguments. If verify returns false, the method returns
        // false without running the five-operand check.
        ModuleVerifier v = new ModuleVerifier(this, rOperands, rOperands);
        if(v.verify())
            return checkFiveOperands(arrayInput, startColumn, endColumn, startRow, endRow);
        
        return false;
        
    }
    
    /**
     * Collects the operands that currently apply. It adds the greater-than or less-than value
     * field when that radio is selected, then the array, column bounds and output, and the row
     * bounds only for a 2D array. Overflow is never added. Example: a 1D array with Median
     * selected gives [arrayInput, startColumn, endColumn, output].
     */
    @Override
    protected Collection<? extends ConfigItem> getSecondaryElements() {
        ArrayList<TagSelectorField> elements = new ArrayList<TagSelectorField>();

        if(greaterThanButton.isSelected()){
            elements.add(greaterThanValue);
        }
        else if(lessThanButton.isSelected()) {
            elements.add(lessThanValue);
        }

        elements.add(arrayInput);
        elements.add(startColumn);
        elements.add(endColumn);
        elements.add(output);

        // With no array selected the row fields are left out, the same as for a 1D array.
        AdcDataOperand op = (AdcDataOperand) arrayInput.getValue();
        if (op != null) {
            AdcAbstractTag tag = op.getTag();
            if (tag.is2DArrayTag()) {
                elements.add(startRow);
                elements.add(endRow);
            }
        }

        return elements;
    }

	/**
	 * Returns all nine selector fields whatever the array shape or statistic, unlike
	 * getSecondaryElements, which filters by both.
	 */
	@Override
	public Collection<ConfigItem> getElements() {
		List<ConfigItem> elements = new ArrayList<ConfigItem>();
		elements.add(arrayInput);
		elements.add(startRow);
		elements.add(endRow);
		elements.add(startColumn);
		elements.add(endColumn);
		elements.add(output);
		elements.add(greaterThanValue);
		elements.add(lessThanValue);
		elements.add(overflow);

		return elements;
	}

    /**
     * A threshold value field is editable only when its radio button is selected and structure
     * mode is off. Example: with Less Than selected outside structure mode, only lessThanValue is
     * enabled.
     */
    private void updateEnabledState() {
        greaterThanValue.setEnabled(greaterThanButton.isSelected() && !structureSelector.isUsingStructure());
        lessThanValue.setEnabled(lessThanButton.isSelected() && !structureSelector.isUsingStructure());
    }
    
   
	/**
	 * Applies enablement for a detected array kind, and only when operand is arrayInput; any other
	 * field is ignored. For 2D, the row fields follow structure mode while their labels are always
	 * enabled. For 1D or unknown, the rows and labels are disabled, and the row values are cleared
	 * when applyDefaultValues is set outside structure mode. isBool then locks or unlocks every
	 * statistic except Sum.
	 */
	private void applyArrayType(TagSelectorField operand, ArrayKind type, boolean applyDefaultValues, boolean isBool){
        
        if(operand== arrayInput){ // If the operand is the array field
			if(type == ArrayKind.TYPE_2D){ // If the tag is a 2D array
				if(structureSelector.isUsingStructure()) {
                    startRow.setEnabled(false);
                    endRow.setEnabled(false);
                } else {
                    startRow.setEnabled(true);
                    endRow.setEnabled(true);
                }
				startRowLabel.setEnabled(true);
				endRowLabel.setEnabled(true);
			}
			else{ // For all other types
				startRow.setEnabled(false);
				endRow.setEnabled(false);
				startRowLabel.setEnabled(false);
				endRowLabel.setEnabled(false);
                // structureModeChanged passes false, so toggling structure mode never wipes row
                // values already entered.
                if(applyDefaultValues && !structureSelector.isUsingStructure()){
                    startRow.setValue((Object)null);
                    endRow.setValue((Object)null);
                }
			}

            // Boolean arrays only allow Sum.
            if(isBool){
                minButton.setEnabled(false);
                maxButton.setEnabled(false);
                averageButton.setEnabled(false);
                medianButton.setEnabled(false);
                greaterThanButton.setEnabled(false);
                lessThanButton.setEnabled(false);
                // 0 is Sum's code in statTypeGroup, so choosing a boolean array moves the
                // selection back to Sum.
                statTypeGroup.selectValue(0);
                
			}
			else{
                // A non-boolean array re-enables every statistic; nothing here changes the current
                // selection.
                minButton.setEnabled(true);
                maxButton.setEnabled(true);
                averageButton.setEnabled(true);
                medianButton.setEnabled(true);
                greaterThanButton.setEnabled(true);
                lessThanButton.setEnabled(true);
           }
        }
    }
	/**
	 * Optionally validates the field, classifies its tag as 1D, 2D or unknown with TagUtils, and
	 * passes that result and the tag's boolean flag to applyArrayType. With no operand, the type
	 * stays TYPE_UNKNOWN and isBool stays false, so the rows are disabled and all statistics are
	 * enabled. The returned kind is ignored by every caller shown.
	 */
	private ArrayKind detectArrayType(TagSelectorField operand, boolean applyDefaultValues, boolean focusOutValidate) {
		ArrayKind detectedType = ArrayKind.TYPE_UNKNOWN;
        boolean isBool = false;

		if (focusOutValidate) {
			// Validates only this one field; null is passed as ModuleVerifier's second list.
			ModuleVerifier ev = new ModuleVerifier(this, Arrays.<ConfigItem>asList(operand), null);
			ev.verify();
		}

		AdcDataOperand op = (AdcDataOperand) operand.getValue();
		if (op != null) {
			AdcAbstractTag tag = (AdcAbstractTag) op.getData();
			if (TagUtils.is1DArrayTag(tag))
				detectedType = ArrayKind.TYPE_1D;
			else if (TagUtils.is2DArrayTag(tag))
				detectedType = ArrayKind.TYPE_2D;
            isBool = tag.isBooleanTag();
		}

		applyArrayType(operand, detectedType, applyDefaultValues,isBool);

		return detectedType;
	}
    
    /**
     * Structure mode affects both the threshold fields and the row fields, so both are refreshed.
     * applyDefaultValues false keeps the row values.
     */
    @Override
    public void setUsingStructure(boolean usingStructure) {
        updateEnabledState();
        detectArrayType(arrayInput, false, false);
    }
    
    /**
     * Builds a four-column GridBagLayout with labels in columns 0 and 2 and fields in columns 1
     * and 3. The structure chooser spans row 0, the statistics fill rows 6 and 7, and the comment
     * panel sits in row 8. The comment panel alone has weights 1,1, so it takes any extra space.
     * Also creates statTypeGroup and adds each radio button to it.
     */
    private void initComponents() {
        statTypeGroup = new RadioValueGroup();
        Container p = getContentPane();
        p.setLayout(new GridBagLayout());

        // Top.  
        structureSelector = new StructureChooserPanel(this);
        p.add(structureSelector, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

        // Row 1.
        p.add(new JLabel("Array"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        arrayInput = new TagSelectorField();
        p.add(arrayInput, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 25), 0, 0));
        p.add(new JLabel("Output"), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        output = new TagSelectorField();
        p.add(output, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // Row 2.
        startRowLabel = new JLabel("Start Row (2D Only)");
        p.add(startRowLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        startRow = new TagSelectorField();
        p.add(startRow, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 25), 0, 0));
        p.add(new JLabel("Overflow"), new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        overflow = new TagSelectorField();
        p.add(overflow, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // Row 3.
        endRowLabel = new JLabel("End Row (2D Only)");
        p.add(endRowLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        endRow = new TagSelectorField();
        p.add(endRow, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 25), 0, 0));

        // Row 4.
        p.add(new JLabel("Start Column"), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        startColumn = new TagSelectorField();
        p.add(startColumn, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 25), 0, 0));

        // Row 5.
        p.add(new JLabel("End Column"), new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        endColumn = new TagSelectorField();
        p.add(endColumn, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 25), 0, 0));

        // Row 6.
        JPanel statTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(statTypePanel, new GridBagConstraints(0, 6, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        sumButton = new JRadioButton("Sum");
        sumButton.setBorder(null);
        sumButton.setMargin(new Insets(0, 0, 0, 0));
        statTypePanel.add(sumButton);
        statTypeGroup.add(sumButton);
        statTypePanel.add(Box.createHorizontalStrut(5));
                
        minButton = new JRadioButton("Min");
        minButton.setMargin(new Insets(0, 0, 0, 0));
        statTypePanel.add(minButton);
        statTypeGroup.add(minButton);
        statTypePanel.add(Box.createHorizontalStrut(5));
        
        maxButton = new JRadioButton("Max");
        maxButton.setMargin(new Insets(0, 0, 0, 0));
        statTypePanel.add(maxButton);
        statTypeGroup.add(maxButton);
        statTypePanel.add(Box.createHorizontalStrut(5));
        
        averageButton = new JRadioButton("Average");
        averageButton.setMargin(new Insets(0, 0, 0, 0));
        statTypePanel.add(averageButton);
        statTypeGroup.add(averageButton);
        statTypePanel.add(Box.createHorizontalStrut(5));
        
        medianButton = new JRadioButton("Median");
        medianButton.setMargin(new Insets(0, 0, 0, 0));
        statTypePanel.add(medianButton);
        statTypeGroup.add(medianButton);

        // Row 7.
        lessThanButton = new JRadioButton("Number of Elements Less Than");
        lessThanButton.setBorder(null);
        lessThanButton.setMargin(new Insets(0, 0, 0, 0));
        // The two-column grid pairs each threshold radio with its value field, putting Less Than
        // and its field on one line and Greater Than on the next.
        JPanel dressUp = new JPanel(new GridLayout(0, 2, 5, 5));
        dressUp.add(lessThanButton);
        statTypeGroup.add(lessThanButton);
        lessThanValue = new TagSelectorField();
        dressUp.add(lessThanValue);

        greaterThanButton = new JRadioButton("Number of Elements Greater Than");
        greaterThanButton.setBorder(null);
        greaterThanButton.setMargin(new Insets(0, 0, 0, 0));
        dressUp.add(greaterThanButton);
        statTypeGroup.add(greaterThanButton);
        greaterThanValue = new TagSelectorField();
        dressUp.add(greaterThanValue);

        p.add(dressUp, new GridBagConstraints(0, 7, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
        
        // Row 8.
        commentPanel = new InstructionEditorPanel();
        p.add(commentPanel, new GridBagConstraints(0, 8, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        
        // Runs after every component is added, so the dialog is sized from their preferred sizes.
        pack();
    }
}
