/*
 * Builds a Swing dialog for editing an AVGC instruction: an input, an average time constant whose
 * label gives it in milliseconds, and an output. The constructor lays out the fields and binds the
 * input and the time constant to numeric-input tags and the output to numeric-output tags. It then
 * registers the comment panel and fields with populateTable under their keys and packs the dialog.
 * getElements exposes the three operand fields but not the comment.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class AdcInst_AVGC_Editor extends InstructionDialog {
	
	private InstructionEditorPanel commentPanel;
	private TagSelectorField input;
	private TagSelectorField output;
	private TagSelectorField timeConstant;
	
	public AdcInst_AVGC_Editor(Frame parent, AdcInstruction inst) {
		super(parent, inst);
		
		// Must come first, because the listener and bind calls below use the components it
		// creates.
		initComponents();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);
        
        input.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        input.setName("Input");
        input.setLabel("Input");

        timeConstant.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        timeConstant.setName("Average Time Constant");
        timeConstant.setLabel("TimeConstant");

        output.bind(tagSource, new TagFilter(ItemKind.NUMBER_OUT));
        output.setName("Output");
        output.setLabel("Output");
		
        // Keys pair by index with components. The time constant is stored under "AverageConstant",
        // not under its field label "TimeConstant".
        Object[][] prevData = {
			{"Comment", "Input", "AverageConstant", "Output"},
			{commentPanel, input, timeConstant, output}
		};

		populateTable(prevData);
        // Fills the inherited structure control with HtmlUtil's tag map.
        structure.setValues(HtmlUtil.getHTMLTagMap());
        
        pack();
    }
    
    @Override
    public Collection<ConfigItem> getElements() {
        // Order is input, time constant, output; the comment panel is left out.
        return Arrays.asList((ConfigItem)input, (ConfigItem)timeConstant, (ConfigItem)output);
    }
    
    /**
     * Four-column grid: the structure chooser spans row 0, input and output share row 1, the time
     * constant is in row 2, and the comment panel spans row 3. The chooser is only a local, so the
     * class keeps no reference to it.
     */
    private void initComponents() {
        getContentPane().setLayout(new GridBagLayout());
        
        // Row 1.
        StructureChooserPanel structureSelector = new StructureChooserPanel(this);
        getContentPane().add(structureSelector, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
        
        // Row 2.
        JLabel label = new JLabel("Input");
        getContentPane().add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        input = new TagSelectorField();
        getContentPane().add(input, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        label = new JLabel("Output");
        // The left inset of 20 separates the output column from the input field.
        getContentPane().add(label, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        output = new TagSelectorField();
        getContentPane().add(output, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        
        // Row 3.
        JLabel timeConstantLabel = new JLabel("<html><p align=\"right\">Average Time<br>Constant (msec)");
        getContentPane().add(timeConstantLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        timeConstant = new TagSelectorField();
        getContentPane().add(timeConstant, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        // Row 4.
        commentPanel = new InstructionEditorPanel();
        // The comment panel stretches across all four columns.
        getContentPane().add(commentPanel, new GridBagConstraints(0, 3, 4, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }
}
