/*
 * Builds a dialog for a word-wide logic instruction with two hex-integer input tags, one
 * hex-integer output tag and a choice of five operations. The constructor builds the widgets and
 * binds each selector to the inherited tag source with a type filter. It gives each button an
 * integer, then passes key and component pairs to populateTable and packs. getElements exposes the
 * three tag selectors in input, input, output order.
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
import javax.swing.WindowConstants;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.RadioValueGroup;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class AdcInst_LOGICW_Editor extends InstructionDialog {


	private JToggleButton andButton;
	private InstructionEditorPanel commentPanel;
	private RadioValueGroup compareTypeGroup;
	private TagSelectorField input1Port;
	private TagSelectorField input2Port;
	private JToggleButton nandButton;
	private JToggleButton norButton;
	private JToggleButton orButton;
	private TagSelectorField outputPort;
	private JToggleButton xorButton;


	public AdcInst_LOGICW_Editor(Frame dialog, AdcInstruction instruction) {
		super(dialog, instruction);

		// initialize components
		initComponents();
		// initComponents must come first, because the selectors and the button group stay null
		// until it has run.
		commentPanel.bindToEditor(this);
		
		// bind port text fields
		input1Port.bind(tagSource, new TagFilter(ItemKind.HEX_INTEGER_IN));
		input1Port.setName("Input1");
		input1Port.setLabel("Input1");

		input2Port.bind(tagSource, new TagFilter(ItemKind.HEX_INTEGER_IN));
		input2Port.setName("Input2");
		input2Port.setLabel("Input2");

		// The output uses the matching HEX_INTEGER_OUT filter instead.
		outputPort.bind(tagSource, new TagFilter(ItemKind.HEX_INTEGER_OUT));
		outputPort.setName("Output");
		outputPort.setLabel("Output");

		JToggleButton[] buttons = { andButton, orButton, nandButton, norButton, xorButton };
		Integer[] groupValues = new Integer[] { 0, 1, 2, 3, 4 };
		// Lists are paired by position, so AND is 0, OR 1, NAND 2, NOR 3 and XOR 4. Reordering
		// either array changes the stored numbers.
		compareTypeGroup.setItems(Arrays.asList(buttons), Arrays.asList(groupValues));
		
		// data array
		Object[][] dataArray =
			{ {"Comment", "Input1", "Input2", "Output", "CompareType"},
			  { commentPanel, input1Port, input2Port, outputPort, compareTypeGroup }
			};
		
		// Keys in the first row line up by column with the components in the second row.
		populateTable(dataArray);
		
		// get the structure tags list
		structure.setValues(HtmlUtil.getHTMLTagMap());

		// pack everything
		pack();
	}

	@Override
	public Collection<ConfigItem> getElements() {
		// The comment panel and the button group are left out; only tag-bearing selectors are
		// returned.
		return Arrays.asList(new ConfigItem[] { input1Port, input2Port, outputPort });
	}
	
	/**
	 * Uses a four-column grid: the structure chooser in row 0, Input 1 and Output side by side in
	 * row 1, Input 2 in row 2, buttons in row 3 and the comment panel in row 4.
	 */
	private void initComponents() {

		compareTypeGroup = new RadioValueGroup();
		// Closing the window disposes the dialog rather than only hiding it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		// The chooser receives this dialog and spans all four columns at the top right.
		StructureChooserPanel structureChooserPanel = new StructureChooserPanel(this);
		getContentPane().add(structureChooserPanel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

		JLabel label3 = new JLabel("Input 1");
		getContentPane().add(label3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		input1Port = new TagSelectorField();
		getContentPane().add(input1Port, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		JLabel label4 = new JLabel("Output");
		// The 20-pixel left inset sets the Output pair apart from the Input 1 pair on the same
		// row.
		getContentPane().add(label4, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));

		outputPort = new TagSelectorField();
		getContentPane().add(outputPort, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		JLabel label5 = new JLabel("Input 2");
		getContentPane().add(label5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		input2Port = new TagSelectorField();
		getContentPane().add(input2Port, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		// One row with any number of columns puts the buttons side by side in the order they are
		// added, AND through XOR.
		JPanel panel = new JPanel(new GridLayout(1, 0, 5, 0));

		andButton = new JToggleButton("AND");
		panel.add(andButton);
		compareTypeGroup.add(andButton);

		orButton = new JToggleButton("OR");
		panel.add(orButton);
		compareTypeGroup.add(orButton);

		nandButton = new JToggleButton("NAND");
		panel.add(nandButton);
		compareTypeGroup.add(nandButton);

		norButton = new JToggleButton("NOR");
		panel.add(norButton);
		compareTypeGroup.add(norButton);

		xorButton = new JToggleButton("XOR");
		panel.add(xorButton);
		compareTypeGroup.add(xorButton);

		getContentPane().add(panel, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		commentPanel = new InstructionEditorPanel();
		// The comment panel spans all four columns and stretches horizontally to the dialog's
		// width.
		getContentPane().add(commentPanel, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

}
