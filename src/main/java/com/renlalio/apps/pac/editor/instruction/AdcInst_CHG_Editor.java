/*
 * Builds a Swing dialog for editing a CHG instruction: an input, a sample rate whose label gives
 * it in milliseconds, and an output. The constructor lays out the fields, binds the input and
 * sample rate to numeric-input tags and the output to a numeric-output tag, and registers them
 * with the comment panel through populateTable. getElements returns the three operand fields in
 * that order.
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
import javax.swing.SwingConstants;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class AdcInst_CHG_Editor extends InstructionDialog {
	
	private InstructionEditorPanel commentPanel;
	private TagSelectorField input;
	private TagSelectorField output;
	private TagSelectorField sampleRate;
	
	public AdcInst_CHG_Editor(Frame parent, AdcInstruction inst) {
		super(parent, inst);
		
		// Creates every component the bind and listener calls below rely on.
		initComponents();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);
        
        input.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        input.setName("Input");
        input.setLabel("Input");
        
        sampleRate.bind(tagSource, new TagFilter(ItemKind.NUMBER_IN));
        sampleRate.setName("Sample Rate");
        sampleRate.setLabel("SampleRate");

        output.bind(tagSource, new TagFilter(ItemKind.NUMBER_OUT));
        output.setName("Output");
        output.setLabel("Output");
		
		// Keys pair by index with components, e.g. "SampleRate" with sampleRate; both rows must
		// stay aligned.
		Object[][] prevData = {
			{"Comment", "Input", "SampleRate", "Output"},
			{commentPanel, input, sampleRate, output}
		};

		populateTable(prevData);
        // Fills the inherited structure control with HtmlUtil's tag map.
        structure.setValues(HtmlUtil.getHTMLTagMap());
        
        pack();
    }
	
	@Override
	public Collection<ConfigItem> getElements() {
		// The comment panel is not an element; only the three tag operands are.
		return Arrays.asList((ConfigItem)input, sampleRate, output);
	}
    
    private void initComponents() {
		getContentPane().setLayout(new GridBagLayout());
		
		// Row 1.
		StructureChooserPanel structureSelector = new StructureChooserPanel(this);
		getContentPane().add(structureSelector, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
		
		// Row 2.
		JLabel label = new JLabel("Input");
		// Right-aligns the text inside the label, matching the EAST anchor of its grid cell.
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		getContentPane().add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		input = new TagSelectorField();
		getContentPane().add(input, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		label = new JLabel("Output");
		getContentPane().add(label, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
		output = new TagSelectorField();
		getContentPane().add(output, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		// Row 3.
		label = new JLabel("<html>Sample Rate<br><p align=\"right\">(msec)");
		getContentPane().add(label, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		sampleRate = new TagSelectorField();
		getContentPane().add(sampleRate, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		// Row 4.
		commentPanel = new InstructionEditorPanel();
		// The comment panel stretches across all four columns under the fields.
		getContentPane().add(commentPanel, new GridBagConstraints(0, 3, 4, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }
}
