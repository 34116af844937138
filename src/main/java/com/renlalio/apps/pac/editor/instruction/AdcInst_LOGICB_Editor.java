/*
 * Builds a dialog for a logic instruction that takes one boolean output tag and one of five
 * operations chosen with toggle buttons. The constructor builds the widgets, binds the output
 * selector to the inherited tag source, and gives each button an integer. It then passes key and
 * component pairs to populateTable and packs the dialog.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.RadioValueGroup;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class AdcInst_LOGICB_Editor extends InstructionDialog {

	
	private JToggleButton andButton;
	private InstructionEditorPanel commentPanel;
	private RadioValueGroup compareTypeGroup;
	private JToggleButton nandButton;
	private JToggleButton norButton;
	private JToggleButton orButton;
	private TagSelectorField outputPort;
	private JToggleButton xorButton;

	
	public AdcInst_LOGICB_Editor(Frame dialog, AdcInstruction instruction) {
		super(dialog, instruction);
		
		// initialize components
		initComponents();
		// initComponents must run first, because every field used below is null until it creates
		// the widgets.
		commentPanel.bindToEditor(this);

		// The filter limits choices to BOOLEAN_OUT tags. The name "Output" matches the key given
		// to populateTable.
		outputPort.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
		outputPort.setName("Output");

		JToggleButton[] buttons = { andButton, orButton, nandButton, norButton, xorButton };
		Integer[] groupValues = new Integer[] { 0, 1, 2, 3, 4 };
		// Buttons and values go in as equal-length lists in the same order, so AND sits beside 0,
		// OR 1, NAND 2, NOR 3 and XOR 4.
		compareTypeGroup.setItems(Arrays.asList(buttons), Arrays.asList(groupValues));
		
		// data array
		Object[][] dataArray =
			{ {"Comment", "Output", "CompareType"},
			  { commentPanel, outputPort, compareTypeGroup }
			};

		// Row one holds the keys and row two the components in matching columns.
		populateTable(dataArray);
		
		// get the structure tags list
		structure.setValues(HtmlUtil.getHTMLTagMap());
		
		// pack everything
		pack();
	}

	@Override
	public Collection<ConfigItem> getElements() {
		// Only the output selector is returned; the comment panel and the button group are not in
		// this list.
		return Arrays.asList(new ConfigItem[] { outputPort });
	}
	
	/**
	 * Uses a two-column grid: the label and selector in row 0, the button strip across both
	 * columns in row 1, and the comment panel filled horizontally in row 2.
	 */
	private void initComponents() {

		compareTypeGroup = new RadioValueGroup();
		getContentPane().setLayout(new GridBagLayout());

		JLabel label = new JLabel("Output");
		getContentPane().add(label, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		outputPort = new TagSelectorField();
		getContentPane().add(outputPort, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		// Zero rows and five columns keep all five buttons on one line with 5-pixel gaps. Their
		// panel order matches values 0 to 4.
		JPanel compareTypePanel = new JPanel(new GridLayout(0, 5, 5, 0));

		orButton = new JToggleButton("OR");
		nandButton = new JToggleButton("NAND");
		norButton = new JToggleButton("NOR");
		xorButton = new JToggleButton("XOR");
		andButton = new JToggleButton("AND");

		compareTypeGroup.add(orButton);
		compareTypeGroup.add(nandButton);
		compareTypeGroup.add(norButton);
		compareTypeGroup.add(xorButton);
		compareTypeGroup.add(andButton);
		
		compareTypePanel.add(andButton);
		compareTypePanel.add(orButton);
		compareTypePanel.add(nandButton);
		compareTypePanel.add(norButton);
		compareTypePanel.add(xorButton);

		getContentPane().add(compareTypePanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));

		commentPanel = new InstructionEditorPanel();
		getContentPane().add(commentPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

}
