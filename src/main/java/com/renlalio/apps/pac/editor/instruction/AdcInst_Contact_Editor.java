/*
 * Dialog that creates a contact for a given tag: it shows the tag in an operand field bound to
 * boolean inputs, with the comment below; isConfirmed tells whether the user accepted.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Collection;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class AdcInst_Contact_Editor extends InstructionDialog {

	private InstructionEditorPanel commentPanel;
	private TagSelectorField operandField;

	public AdcInst_Contact_Editor(Frame parent, AdcInstruction inst, String tagName) {
		super(parent, inst);

		operandField = new TagSelectorField();
		operandField.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_IN));
		operandField.setName("Operand");
		operandField.setLabel("Operand");
		commentPanel = new InstructionEditorPanel();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(operandField, BorderLayout.NORTH);
		getContentPane().add(commentPanel, BorderLayout.CENTER);

		Object[][] prevData = {
			{"Comment", "Operand"},
			{commentPanel, operandField}
		};
		populateTable(prevData);
		// The given tag replaces whatever operand the new contact had.
		operandField.setText(tagName);

		pack();
		setLocationRelativeTo(parent);
	}

	/** Whether the user closed the dialog with OK and the input was valid. */
	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public Collection<ConfigItem> getElements() {
		return Arrays.asList((ConfigItem) operandField);
	}
}
